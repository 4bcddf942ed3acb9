/*
 * On save, gathers the spinner choice, the trimmed file name and the current file's extension,
 * passes them to the save listener if one is set, and closes the dialog.
 */
package com.pellevex.view.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.drawable.ViewIds;

import org.apache.commons.io.FilenameUtils;

class SaveProjectListener implements View.OnClickListener {

    final View root;
    final FileSaveDialog dialog;

    SaveProjectListener(FileSaveDialog dialog, View root) {
        this.dialog = dialog;
        this.root = root;
    }

    @Override
    public void onClick(View view) {
        // Taken from the label of the file being saved, so plan.dem gives dem and a label without
        // a dot gives an empty string.
        String defaultExtension = FilenameUtils.getExtension(dialog.file.label);

        final Spinner spinner = (Spinner) root.findViewById(ViewIds.saveProjectSpinner);
        String selection = (String) spinner.getSelectedItem();

        EditText fn = (EditText) root.findViewById(ViewIds.fileNameSaveText);
        // Trimmed, so "  map " reaches the listener as "map".
        String fileName = fn.getText().toString().trim();

        if (dialog.listener != null) dialog.listener.onSave(selection, fileName, defaultExtension);
        dialog.dismiss();
    }
}
