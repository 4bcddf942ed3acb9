/*
 * Shows the move dialog for one file. It prints the file's label and guesses the file's current
 * project from its parent directory. A spinner lists "General" plus every subdirectory of the
 * directory FileUtils.baseDirectory returns, with that project preselected. The name field is
 * pre-filled with the label minus a .de, .dex or .dem ending. setItem must run before the dialog
 * is shown, since onCreateView reads item without a null check. FileMoveOkListener and
 * FileMoveCancelListener read the item and listener fields directly when the buttons are tapped.
 */
package com.pellevex.view.dialogs3;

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

public class FileMoveDialog extends DialogFragment {
    public interface FileMoveListener {
        public void onMove(String path, String name, String ext);
    }

    FileTypeConfig item;
    /**
     * Optional; when null, OK just closes the dialog.
     */
    FileMoveListener listener;

    public FileMoveDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.filemove_overlay, container);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        ((TextView)view.findViewById(ViewIds.fileNameMoveSrcText)).setText("File: "+item.label);
        // For "/data/app_notes/a.dex" the second-to-last part is "app_notes", giving "notes";
        // replace removes every "app_" in the name, not only a leading one.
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

        // selIdx stays 0, the "General" entry, unless a directory name equals folderName exactly;
        // idx counts only directories, so it matches each one's position after "General".
        int selIdx =  0;
        int idx = 1;
        // listFiles gives null if the base directory can't be listed, leaving only "General" in
        // the spinner.
        File[] dirs = FileUtils.baseDirectory(null, getActivity(), ApplicationData.externalStorage).listFiles();
        if (dirs != null) for(File f : dirs) {
            if(f.isDirectory()) {
                folderNames.add(f.getName());
                if(f.getName().equals(folderName)) {
                    selIdx = idx;
                }
                idx++;
            }
        }

        Spinner spinner = (Spinner) view.findViewById(ViewIds.moveProjectSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, folderNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selIdx);

        ((TextView)view.findViewById(ViewIds.fileNameMoveText)).setText(item.label.replaceAll("\\.(de|dex|dem)$", ""));
        // The OK listener gets the root view so it reads the spinner and the edited name at click
        // time.
        view.findViewById(ViewIds.fileMoveOk).setOnClickListener(new FileMoveOkListener(FileMoveDialog.this, view));
        view.findViewById(ViewIds.fileMoveCancel).setOnClickListener(new FileMoveCancelListener(FileMoveDialog.this));
        return view;
    }

    public void setListener(FileMoveListener listener) {
        this.listener = listener;
    }

    public void setItem(FileTypeConfig item) {
        this.item = item;
    }
}
