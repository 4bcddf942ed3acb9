/*
 * Shows a bottom sheet of file actions for one FileItem. Callers assign the public item and
 * listener fields before showing it. setupDialog inflates the layout and labels it with the item's
 * name and size. It then gives the move, copy, delete, upload and share buttons one listener each;
 * each reports the matching FileOption and dismisses the sheet. With no listener set, no click
 * handlers are attached.
 */
package com.pellevex.view.dialogs3;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;

import app.files.core.FileItem;

public class FileOptionsSheet extends BottomSheetDialogFragment {
    /**
     * One constant per button; the tapped one is passed to onOption together with the item.
     */
    public enum FileOption { MOVE, COPY, DELETE, SHARE, UPLOAD }

    public interface FileOptionListener {
        public void onOption(FileOption option, FileItem item);
    }

    public FileItem item;
    public FileOptionListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public FileOptionsSheet() {

    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // Inflated with a null parent; the dialog supplies the parent when setContentView runs,
        // which the expand step below relies on.
        View view = LayoutInflater.from(getActivity()).inflate(LayoutRes.file_option_context, null);
        dialog.setContentView(view);
        TextView tv = (TextView) view.findViewById(ViewIds.file_option_filename);
        tv.setText(item.name+" ["+item.sizeText+"]");
        if(listener != null) {
            view.findViewById(ViewIds.file_option_move).setOnClickListener(new FileOptionMoveListener(this));
            view.findViewById(ViewIds.file_option_copy).setOnClickListener(new FileOptionCopyListener(this));
            view.findViewById(ViewIds.file_option_delete).setOnClickListener(new FileOptionDeleteListener(this));
            view.findViewById(ViewIds.file_option_upload).setOnClickListener(new FileOptionUploadListener(this));
            view.findViewById(ViewIds.file_option_share).setOnClickListener(new FileOptionShareListener(this));
        }
        // The content view's parent carries CoordinatorLayout params whose behavior is the
        // BottomSheetBehavior; setting STATE_EXPANDED opens the sheet fully rather than at its
        // peek height.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
