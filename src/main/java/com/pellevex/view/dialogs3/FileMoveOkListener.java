/*
 * On OK, collects the file's extension, the spinner's selected folder and the trimmed typed name
 * from the dialog's view. It reports them to the dialog's listener if one is set, then dismisses
 * the dialog either way.
 */
package com.pellevex.view.dialogs3;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.drawable.ViewIds;

import org.apache.commons.io.FilenameUtils;

class FileMoveOkListener implements View.OnClickListener {
    final FileMoveDialog dialog;
    final View view;
    FileMoveOkListener(FileMoveDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }
    @Override
    public void onClick(View v) {
        // Taken from the original label, so "a.dex" yields "dex" whatever name is typed.
        String ext = FilenameUtils.getExtension(dialog.item.label);
        String folder = (String) ((Spinner)view.findViewById(ViewIds.moveProjectSpinner)).getSelectedItem();
        String name = ((EditText)view.findViewById(ViewIds.fileNameMoveText)).getText().toString().trim();
        if (dialog.listener != null) {
            dialog.listener.onMove(folder, name, ext);
        }
        dialog.dismiss();
    }
}
