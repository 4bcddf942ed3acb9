/*
 * Shows a bottom sheet with move and delete options for one folder. setupDialog builds the content
 * from the folder's name. Only when listener is set does it wire the two options to
 * MoveOptionListener and DeleteOptionListener, which report the action and folder and close the
 * sheet. folder must be set before the sheet is shown.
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

public class FolderOptionsSheet extends BottomSheetDialogFragment {

	public enum FolderAction {
		MOVE, DELETE
	}

	public interface FolderOptionListener {
		public void onOptionSelected(FolderAction action, FileItem folder);
	}
	
	public FileItem folder;
	public FolderOptionListener listener;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupDialog(Dialog dialog, int style) {
		View view = LayoutInflater.from(getActivity()).inflate(LayoutRes.folder_option_context, null);
		dialog.setContentView(view);

		TextView filename = (TextView) view.findViewById(ViewIds.folder_option_filename);
		filename.setText(folder.name);

		// The option listeners call listener without a null check, so they are attached only when
		// it exists; otherwise tapping an option does nothing.
		if (listener != null) {
			view.findViewById(ViewIds.folder_option_move).setOnClickListener(new MoveOptionListener(this));
			view.findViewById(ViewIds.folder_option_delete).setOnClickListener(new DeleteOptionListener(this));
		}

		// open the bottom sheet fully expanded
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
		// After setContentView the view sits inside the sheet's container, whose layout params
		// carry the BottomSheetBehavior cast here to force the expanded state.
		CoordinatorLayout.Behavior behavior = params.getBehavior();
		((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
	}
}
