/*
 * Shows a dialog asking for a new name for one folder item: a title line shows the current name,
 * and an edit field is pre-filled with it. Callers set the public item and listener fields before
 * showing it, as onCreateView reads item without a null check. FolderMoveOkListener and
 * FolderMoveCancelListener handle the buttons.
 */
package com.pellevex.view.dialogs3;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;

import app.files.core.FileItem;

public class FolderMoveDialog extends DialogFragment {
    public interface FolderMoveListener {
        public void onMove(FileItem item, String name);
    }

    public FileItem item;
    /**
     * Optional; when null, OK just closes the dialog.
     */
    public FolderMoveListener listener;

    public FolderMoveDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.foldermove_overlay, container);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        ((TextView)view.findViewById(ViewIds.folderNameMoveSrcText)).setText("Folder: "+item.name);

        EditText editText = (EditText) view.findViewById(ViewIds.folderNameMoveText);
        editText.setText(item.name);
        // The OK listener keeps the EditText itself and reads it on click, so edits made after
        // creation are picked up.
        view.findViewById(ViewIds.folderMoveOk).setOnClickListener(new FolderMoveOkListener(FolderMoveDialog.this, editText));
        view.findViewById(ViewIds.folderMoveCancel).setOnClickListener(new FolderMoveCancelListener(FolderMoveDialog.this));
        return view;
    }
}
