/*
 * Builds a full-screen file picker plus a nested confirm dialog for importing. onCreateView logs
 * the external storage state and collects files accepted by FileUtils.dexNameFilter, first from
 * Downloads and then from its "pellevex" subfolder. It shows them through a FileListAdapter whose
 * listener is a SelectionAdapter built on this dialog. showConfirmDialog opens an
 * ImportConfirmDialog carrying the picked item and this dialog's ImportListener; there the user
 * picks a project folder and a name. An exception while listing is printed and the rest of the
 * listing is skipped, while the toolbar is still set up.
 */
package com.pellevex.view.dialogs3;

import android.os.Bundle;
import android.os.Environment;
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
import android.widget.Spinner;
import android.widget.TextView;

import app.drawable.DrawableIds;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;

import app.files.core.FileItem;
import app.files.core.FileUtils;
import app.files.ui.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists importable files from the public Downloads folder and its "pellevex" subfolder, and
 * hands the picked file to a confirm dialog that reports back through ImportListener.
 */
public class ImportDialog extends DialogFragment {
    public interface ImportListener {
        public void onImport(File f, String name, String folder);
    }

    /**
     * Handed to each confirm dialog by showConfirmDialog, so it must be set before a file is
     * picked.
     */
    private ImportListener listener;

    public ImportDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.import_overlay, container, false);

        Window window = getDialog().getWindow();
        // requestFeature has to run before the dialog's content is added, which is why it sits in
        // onCreateView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        try {
            String state = Environment.getExternalStorageState();
            // found and readOnly only choose which log line is written; the listing below runs
            // whatever the storage state.
            boolean found = false;
            boolean readOnly = false;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                found = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                found = true;
                readOnly = true;
            } else {
                // Something else is wrong. It may be one of many other states, but all we need to know is we can
                // neither read nor write
                found = false;
            }

            if(!found || readOnly) {
                Log.e("External", "not writeable");
            } else {
                Log.i("External", "writeable");
            }

            // dex is the absolute Downloads path, shown in the header and listed first; folder is
            // the same path with "pellevex" appended.
            String dex = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            String folder =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+"pellevex";

            ((TextView)view.findViewById(ViewIds.importfoldertext)).setText(dex);
            File dir = new File(dex);
            ArrayList<FileItem> items = new ArrayList<>();
            // listFiles gives null when Downloads can't be read; the loop then throws, the catch
            // below prints it, and no adapter is set.
            for(File f : dir.listFiles(FileUtils.dexNameFilter)) {
                // Drops any directory the name filter lets through.
                if(f.isFile()) {
                    Date mod = new Date();
                    mod.setTime(f.lastModified());
                    // The empty folder string marks files found directly in Downloads; the
                    // subfolder loop below passes "pellevex" instead.
                    items.add(new FileItem(0, mod.toString(), f.getName(), mod.toString(), "", FileUtils.formatSize(f.length()), f));
                }
            }

            File dir2 = new File(folder);
            File[] files2 = dir2.listFiles(FileUtils.dexNameFilter);
            // Unlike the Downloads listing, a missing "pellevex" subfolder is allowed and
            // simply adds no items.
            if(files2 != null) {
                for(File f : files2) {
                    if(f.isFile()) {
                        Date mod = new Date();
                        mod.setTime(f.lastModified());
                        items.add(new FileItem(0, mod.toString(), f.getName(), mod.toString(), "pellevex", FileUtils.formatSize(f.length()), f));
                    }
                }
            }

            // Downloads entries come before subfolder entries; within each, the order is whatever
            // listFiles returns, which is not guaranteed.
            FileListAdapter fadapter = new FileListAdapter(getActivity(), items);
            fadapter.notifyDataSetChanged();

            fadapter.setListener(new SelectionAdapter(this));

            ListView listView = (ListView) view.findViewById(ViewIds.importList);
            listView.setAdapter(fadapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set up outside the try, so the back button works even when listing failed.
        Toolbar toolbar = (Toolbar) view.findViewById(ViewIds.file_import_toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new ImportCancelDismisser(this));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // MATCH_PARENT on both axes makes the dialog window fill the screen; it is applied on
        // every resume, once the dialog is showing.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Asks which project folder and name to import one picked file under; item must be set before
     * it is shown, as onCreateView reads it without a null check.
     */
    public static class ImportConfirmDialog extends DialogFragment {
        FileItem item;
        ImportListener listener;

        public ImportConfirmDialog() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(LayoutRes.importfile_confirm_overlay, container);

            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);


            ((TextView)view.findViewById(ViewIds.importFileNameSrcText)).setText("File: "+item.name);
            // For "/storage/x/Download/a.dex" the second-to-last part is "Download", which lacks
            // "app_", so folderName stays "General" and the spinner starts at index 0.
            String[] pathSplit = item.file.getPath().split(File.separatorChar+"");
            String folderName = "General";

            // A file inside an "app_<project>" directory belongs to that project
            if(pathSplit.length > 1) {
                String fn = pathSplit[pathSplit.length-2];
                if(fn.startsWith("app_")) {
                    folderName = fn.replace("app_", "");
                }
            }

            ArrayList<String> folderNames = new ArrayList<>();
            folderNames.add("General");
            boolean isGeneral = folderName.equalsIgnoreCase("general");

            // Unlike the move dialog, the project list comes from the app's internal files
            // directory; selIdx becomes the 1-based position, after "General", of the directory
            // whose name equals folderName.
            int selIdx =  0;
            int idx = 1;
            for(File f : getActivity().getFilesDir().listFiles()) {
                if(f.isDirectory()) {
                    folderNames.add(f.getName());
                    if(f.getName().equals(folderName)) {
                        selIdx = idx;
                    }
                    idx++;
                }
            }

            Spinner spinner = (Spinner) view.findViewById(ViewIds.importProjectSpinner);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, folderNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setSelection(selIdx);

            ((TextView)view.findViewById(ViewIds.importFileNameText)).setText(item.name.replaceAll("\\.(de|dex|dem)$", ""));
            // The OK listener gets the root view so it reads the spinner and the edited name when
            // tapped, not as they were at creation.
            view.findViewById(ViewIds.importFileOk).setOnClickListener(new ImportOkListener(this, view));
            view.findViewById(ViewIds.importFileCancel).setOnClickListener(new ImportCancelListener(this));
            return view;
        }

        public void setItem(FileItem item) {
            this.item = item;
        }

        public void setListener(ImportListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Creates a fresh confirm dialog for every pick and shows it through the activity's support
     * fragment manager, so this dialog must still be attached to an activity when it is called.
     */
    void showConfirmDialog(FileItem item) {
        ImportConfirmDialog ic = new ImportConfirmDialog();
        ic.setItem(item);
        ic.setListener(listener);
        ic.show(getActivity().getSupportFragmentManager(), "import_confirm_dialog");
    }

    /**
     * Replacing the listener later does not reach a confirm dialog that is already open, since
     * that dialog keeps its own reference.
     */
    public void setListener(ImportListener l) {
        this.listener = l;
    }


}
