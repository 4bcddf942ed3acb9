/*
 * Lists the folders and image files of a cloud provider and lets the user browse, import or drag
 * them. onCreateView builds the list with an empty adapter and starts a background load of the
 * start folder. Each load runs on a BackgroundTask, and the provider reports results through a
 * ListCallback that swaps the adapter's items on the UI thread. currentFolder is the shared state:
 * the start-up load and item clicks set it, and every later listing reads it. Files picked by a
 * click go to the provider with importer as the download target.
 */
package com.pellevex.view.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.drawable.DrawableIds;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.cloud.BackgroundTask;
import app.cloud.CloudFile;
import app.cloud.CloudFileFilter;
import app.cloud.CloudProvider;
import app.cloud.FileDownloadCallback;
import app.cloud.ListCallback;
import app.core.icons.FontAwesome;

import com.pellevex.data.ApplicationData;
import com.pellevex.view.ShapeLibraryPanel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CloudLibraryFragment extends Fragment {
    /**
     * Weak link to the panel that switches between library pages; the back arrow acts only while
     * the panel is still reachable.
     */
    public WeakReference<ShapeLibraryPanel> host;
    public CloudProvider source;
    /**
     * Folder path looked up on the first load; if the provider cannot find it, the root is listed
     * instead.
     */
    public String startPath = "pellevex";
    /**
     * Folder whose contents are shown. Background loads and click handlers write it, and listings
     * read it.
     */
    CloudFile currentFolder;
    ProgressBar progressBar;
    public FileDownloadCallback importer;

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        @SuppressLint("ClickableViewAccessibility")
        DisplayMetrics dm = ApplicationData.displayMetrics;
        float scale = dm.density;

        View view = inflater.inflate(LayoutRes.cloudimage_library_fragment, container, false);

        // Without a provider the inflated layout is returned as it is, with no toolbar setup, no
        // list and no loading.
        if (this.source == null) return view;

        Toolbar toolbar = view.findViewById(ViewIds.shape_library_toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_arrow_back_white_24dp);
        toolbar.setTitle(this.source.getName());

        // The back arrow asks the host panel for page 2.
        toolbar.setNavigationOnClickListener(new PageTwoClickListener(this));

        ApplicationData application = (ApplicationData) this.getActivity().getApplication();

        try {
            this.progressBar = view.findViewById(ViewIds.cloudProgressBar);

            CloudFileFilter filter = new ImageFileFilter(this);

            // The root is only a placeholder here; the start-up load replaces it with the
            // startPath folder, or with the root again when that folder is missing.
            this.currentFolder = source.getRoot();
            List<CloudFile> files = new ArrayList<>();
            // The adapter starts empty; ListLoadCallback later gives it the provider's list, with
            // the current folder put in at index 0.
            CloudLibraryFragment.FileListAdapter adapter = new CloudLibraryFragment.FileListAdapter(this.getActivity(), files);
            ListCallback callback = new ListLoadCallback(this, adapter);
            // The bar is shown before loading starts, and ListUpdateRunnable hides it whether or
            // not the listing failed.
            this.progressBar.setVisibility(View.VISIBLE);
            this.loadFolderPath(filter, callback);

            ListView listView = view.findViewById(ViewIds.importList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new FileItemClickListener(this, adapter, filter, callback));

        } catch (Exception e) {
            // Any failure while wiring the list is printed, and the view is still returned,
            // possibly with no adapter or click handling.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Lists whatever currentFolder holds when the task runs, so callers must set that field first.
     */
    final void loadFolder(CloudFileFilter filter, ListCallback callback) {
        BackgroundTask task = new BackgroundTask();
        task.listener = new LoadCurrentFolderCallback(this, filter, callback);
        task.execute();
    }

    /**
     * Downloads the file off the UI thread; the provider reports completion to the given target,
     * not to this fragment.
     */
    void importFile(CloudFile file, FileDownloadCallback target) {
        BackgroundTask task = new BackgroundTask();
        task.listener = new ImportCallback(this, file, target);
        task.execute();
    }

    /**
     * Used only at start-up: it resolves startPath to a folder first and then lists that folder.
     */
    private void loadFolderPath(CloudFileFilter filter, ListCallback callback) {
        BackgroundTask task = new BackgroundTask();
        task.listener = new LoadFolderCallback(this, filter, callback);
        task.execute();
    }

    /**
     * Shows one row per CloudFile; row 0 is always drawn as the link to the parent of the current
     * folder.
     */
    public class FileListAdapter extends ArrayAdapter<CloudFile> {

        private List<CloudFile> items = new ArrayList<>();
        private final Activity activity;

        public FileListAdapter(Activity activity, List<CloudFile> items) {
            super(activity, LayoutRes.file_list, items);
            this.activity = activity;
            // getCount and getView read this field, so a list given later through setItems is what
            // gets shown after notifyDataSetChanged.
            this.items = items;
        }

        public CloudFile getItemAt(int position) {
            return this.items.get(position);
        }

        /**
         * Counts from items rather than from ArrayAdapter's own list, so the count follows
         * setItems.
         */
        public int getCount() {
            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        public View getView(int position, View view, ViewGroup parent) {
            CloudLibraryFragment.FileListAdapter.FileViewHolder holder;

            // Rows are recycled: a new row is inflated, with its holder stored as the tag, only
            // when no reusable view comes in.
            if (view == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                view = inflater.inflate(LayoutRes.filefolder_list, null);
                holder = new CloudLibraryFragment.FileListAdapter.FileViewHolder();

                holder.name = view.findViewById(ViewIds.fileName);
                holder.thumbnail = view.findViewById(ViewIds.fileThumbnail);
                view.setTag(holder);
            } else {
                holder = ((CloudLibraryFragment.FileListAdapter.FileViewHolder) view.getTag());
            }

            CloudFile file = items.get(position);

            Typeface fontAwesome = ApplicationData.storage.iconTypeface;

            holder.name.setText(file.getName());
            // Row 0 gets the open-folder glyph with a 10 px indent; folders get a folder glyph and
            // files an image glyph, both indented 40 px.
            if (position == 0) {
                String folderup = (FontAwesome.glyphs.get("fa-folder-open"));
                holder.thumbnail.setTypeface(fontAwesome);
                holder.thumbnail.setText(folderup);
                holder.thumbnail.setPadding(10, 0, 0, 0);
                // The touch listener is cleared on folder rows because a recycled view may still
                // carry a drag listener from an earlier file row.
                holder.name.setOnTouchListener(null);

            } else if (file.isDirectory()) {

                String folder = (FontAwesome.glyphs.get("fa-folder"));
                holder.thumbnail.setTypeface(fontAwesome);
                holder.thumbnail.setText(folder);
                holder.thumbnail.setPadding(40, 0, 0, 0);
                holder.name.setOnTouchListener(null);

            } else {
                String image = (FontAwesome.glyphs.get("fa-file-image-o"));
                holder.thumbnail.setTypeface(fontAwesome);
                holder.thumbnail.setText(image);
                holder.thumbnail.setPadding(40, 0, 0, 0);
                // Only file rows can be dragged out of the list.
                holder.name.setOnTouchListener(new FileDragListener(this, file, holder));
            }

            return view;
        }

        /**
         * Does not notify the list; callers call notifyDataSetChanged afterwards.
         */
        public void setItems(List<CloudFile> items) {
            this.items = items;
        }


        class FileViewHolder {
            public TextView thumbnail;
            public TextView name;
        }
    }


}
