/*
 * Prepares a save dialog for a FileTypeConfig: it preselects the project folder the file already
 * lives in and shows its name without the extension. Project folders are the subdirectories of the
 * app's base directory, listed after a fixed "General" entry. The OK and cancel buttons get
 * SaveProjectListener and SaveCancelListener, which receive this dialog and its view. setFile must
 * run before the view is created.
 */
package com.pellevex.view.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.files.core.FileTypeConfig;
import app.files.core.FileUtils;

import com.pellevex.data.ApplicationData;

import java.io.File;
import java.util.ArrayList;

public class FileSaveDialog extends DialogFragment {

    FileTypeConfig file;
    SaveListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle b) {
        View v = inflater.inflate(LayoutRes.filesave_overlay, vg);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        String path;
        // The parent folder name is the second-to-last path part: ".../app_work/plan.de" gives
        // "app_work", and then "work". A parent without the prefix, or a path with only one part,
        // means "General".
        String[] parts = file.file.getPath().split(File.separatorChar + "");
        if (parts.length > 1) {
            path = parts[parts.length - 2];
            if (path.startsWith("app_")) {
                path = path.replace("app_", "");
            } else {
                path = "General";
            }
        } else {
            path = "General";
        }

        // One spinner entry per project folder; the file's current folder is preselected
        ArrayList<String> base = new ArrayList<>();
        base.add("General");
        int preset = 0;
        if (path.equalsIgnoreCase("general")) {
            preset = 0;
        }

        File baseDir = FileUtils.baseDirectory(null, getActivity(), ApplicationData.externalStorage);
        File[] files = baseDir.listFiles();
        // index counts directories only, so it always equals the spinner position of the entry
        // just added; plain files in baseDir add nothing.
        int index = 1;
        for (File f : files) {
            if (f.isDirectory()) {
                base.add(f.getName());
                // The folder name is compared case-sensitively with path, which had its prefix
                // stripped above.
                if (f.getName().equals(path)) preset = index;
                index++;
            }
        }

        Spinner spinner = (Spinner) v.findViewById(ViewIds.saveProjectSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, base);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setSelection(preset);

        String name = file.label;
        // Strips a trailing .de, .dex or .dem only: "plan.dex" becomes "plan", while "plan.png"
        // stays as it is.
        name = name.replaceAll("\\.(de|dex|dem)$", "");

        TextView fname = (TextView) v.findViewById(ViewIds.fileNameSaveText);
        fname.setText(name);

        v.findViewById(ViewIds.fileSaveOk).setOnClickListener(new SaveProjectListener(this, v));

        v.findViewById(ViewIds.fileSaveCancel).setOnClickListener(new SaveCancelListener(this));

        return v;
    }

    public interface SaveListener {
        void onSave(String name, String path, String format);
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    public void setFile(FileTypeConfig file) {
        this.file = file;
    }

}
