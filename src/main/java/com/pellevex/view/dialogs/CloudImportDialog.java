/*
 * Shows a full-screen dialog that lists files from a cloud provider and reacts to taps on them.
 * onCreateView builds the toolbar and list, then starts a background task that resolves rootPath
 * to a folder and lists it through a shared filter and CloudListCallback. Taps go to
 * CloudItemClickListener, which gets the dialog, adapter, filter and callback. startListing and
 * startImport each run one more BackgroundTask, for a download or a folder listing, and these
 * background steps write back into currentFolder. source must be set before the view is created,
 * because its name titles the toolbar.
 */
package com.pellevex.view.dialogs;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.drawable.DrawableIds;
import app.drawable.LayoutRes;
import app.drawable.MenuIds;
import app.drawable.ViewIds;
import app.core.icons.FontAwesome;
import app.cloud.BackgroundTask;
import app.cloud.CloudFile;
import app.cloud.CloudFileFilter;
import app.cloud.CloudProvider;
import app.cloud.FileDownloadCallback;
import app.cloud.ListCallback;

import com.pellevex.data.ApplicationData;

import java.util.ArrayList;
import java.util.List;

public class CloudImportDialog extends DialogFragment {

    public FileDownloadCallback cloudAccount;
    /**
     * Every listing reads from this provider, and onCreateView reads its name, so it has to be set
     * before the dialog is shown.
     */
    public CloudProvider source;
    /**
     * RootLoadCallback tries this path first; when the provider finds no folder for it, the
     * listing starts at the provider root.
     */
    public String rootPath;
    public CompletionCallback listener;
    /**
     * Holds the folder being shown: it is set to the root in onCreateView and may be replaced by
     * RootLoadCallback during the background step.
     */
    CloudFile currentFolder;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle b) {
        View v = inflater.inflate(LayoutRes.cloud_import_overlay, vg, false);
        // The no-title feature must be requested before the dialog window gets its content, which
        // is why the call sits here and not in onResume.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        Toolbar toolbar = (Toolbar) v.findViewById(ViewIds.cloud_import_toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new CloudCancelListener(this));
        toolbar.setTitle(source.getName());
        toolbar.inflateMenu(MenuIds.cloud_import_menu);
        toolbar.setOnMenuItemClickListener(new CloudMenuListener(this));

        try {

            progressBar = (ProgressBar) v.findViewById(ViewIds.cloudProgressBar);
            // One filter instance serves the root load and every later tap, so all listings apply
            // the same rule.
            DiagramFileFilter listener = new DiagramFileFilter(this);
            // Set synchronously so currentFolder is never null while the background load is still
            // resolving rootPath.
            currentFolder = source.getRoot();
            Log.e("Cloud Drive", "path " + currentFolder.getName() + " / " + currentFolder.getPath());

            // The list starts empty, and the same adapter goes both to CloudListCallback and to
            // the item listener, so both work on the rows the ListView shows.
            ArrayList<CloudFile> arr = new ArrayList<CloudFile>();
            FileListAdapter adapter = new FileListAdapter(getActivity(), arr);
            CloudListCallback cb = new CloudListCallback(this, adapter);

            progressBar.setVisibility(View.VISIBLE);
            // Starts before the ListView gets its adapter; the work runs in the task's background
            // step, not in this method.
            startLoadingRoot(listener, cb);

            ListView list = (ListView) v.findViewById(ViewIds.importList);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new CloudItemClickListener(this, adapter, listener, cb));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Window window = getDialog().getWindow();
        // Sizes the window to fill the screen on both axes each time the dialog resumes.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Downloads the file in the background; CloudItemClickListener calls it for a tapped file.
     */
    void startListing(CloudFile file, FileDownloadCallback callback) {
        BackgroundTask task = new BackgroundTask();
        task.listener = new CloudDownloadCallback(this, file, callback);
        task.execute();
    }

    /**
     * Each call builds its own BackgroundTask whose background step, RootLoadCallback, resolves
     * rootPath and lists that folder.
     */
    private void startLoadingRoot(CloudFileFilter filter, ListCallback callback) {
        BackgroundTask task = new BackgroundTask();
        task.listener = new RootLoadCallback(this, filter, callback);
        task.execute();
    }

    /**
     * Runs ImportTaskCallback on a new BackgroundTask, which lists file's contents through target
     * into callbackTarget.
     */
    final void startImport(CloudFile file, CloudFileFilter target, ListCallback callbackTarget) {
        BackgroundTask task = new BackgroundTask();
        task.listener = new ImportTaskCallback(this, file, target, callbackTarget);
        task.execute();
    }

    /**
     * getCount, getView and itemAt all read items, which is the same list handed to the
     * ArrayAdapter superclass until setItems replaces the reference.
     */
    public class FileListAdapter extends ArrayAdapter<CloudFile> {

        private final Activity activity;
        private List<CloudFile> items = new ArrayList<CloudFile>();

        public FileListAdapter(Activity activity, List<CloudFile> resource) {
            super(activity, LayoutRes.file_list, resource);
            this.activity = activity;
            this.items = resource;
        }

        public CloudFile itemAt(int pos) {
            return items.get(pos);
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list and does not fail.
            if (items != null) return items.size();
            return 0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {

            View view = convertView;
            FileListAdapter.ViewHolder holder;

            // A row is inflated only when no recycled view is offered; the holder stored as its
            // tag spares later findViewById calls.
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                view = inflater.inflate(LayoutRes.filefolder_list, null);

                holder = new FileListAdapter.ViewHolder();
                holder.nameView = (TextView) view.findViewById(ViewIds.fileName);
                holder.thumbnail = (TextView) view.findViewById(ViewIds.fileThumbnail);
                view.setTag(holder);

            } else {
                holder = (FileListAdapter.ViewHolder) view.getTag();
            }

            CloudFile data = items.get(index);
            Typeface icons = ApplicationData.storage.iconTypeface;

            holder.nameView.setText(data.getName());
            // Row 0 gets the open-folder glyph with 10px left padding; every other row gets a
            // folder or image-file glyph with 40px, so row 0 sits further left.
            if (index == 0) {
                String icon = FontAwesome.glyphs.get("fa-folder-open");
                holder.thumbnail.setTypeface(icons);
                holder.thumbnail.setText(icon);
                holder.thumbnail.setPadding(10, 0, 0, 0);
            } else if (data.isDirectory()) {
                String icon = FontAwesome.glyphs.get("fa-folder");
                holder.thumbnail.setTypeface(icons);
                holder.thumbnail.setText(icon);
                holder.thumbnail.setPadding(40, 0, 0, 0);
            } else {
                String icon = FontAwesome.glyphs.get("fa-file-image-o");
                holder.thumbnail.setTypeface(icons);
                holder.thumbnail.setText(icon);
                holder.thumbnail.setPadding(40, 0, 0, 0);
            }

            return view;
        }

        /**
         * Only swaps the list this adapter reads; nothing here redraws the ListView, so a caller
         * must call notifyDataSetChanged itself.
         */
        public void setItems(List<CloudFile> items) {
            this.items = items;
        }

        class ViewHolder {
            public TextView nameView;
            public TextView thumbnail;
        }
    }

    public interface CompletionCallback {
        void execute();
    }
}
