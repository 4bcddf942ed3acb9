/*
 * Asks for confirmation before deleting a file. onCreateView shows the item's label and wires OK
 * to FileDeleteOkListener, which hands item.file to the listener, and cancel to
 * FileDeleteCancelListener, which only closes.
 */
package com.pellevex.view.dialogs3;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.files.core.FileTypeConfig;

import java.io.File;

public class FileDeleteDialog extends DialogFragment {

	public interface FileDeleteListener {
		public void onDeleteConfirmed(File file);
	}

	/**
	 * Must be set through setItem before the view is built; its label is shown, and its file is
	 * reported on OK.
	 */
	FileTypeConfig item;
	/**
	 * May stay null; OK then only closes the dialog.
	 */
	FileDeleteListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(LayoutRes.filedelete_overlay, container);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 		
		getDialog().setCanceledOnTouchOutside(true); 

		// update label
		TextView text = (TextView) rootView.findViewById(ViewIds.fileNameDeleteText);
		text.setText("File: "+item.label);

		rootView.findViewById(ViewIds.fileDeleteOk).setOnClickListener(new FileDeleteOkListener(this));
		rootView.findViewById(ViewIds.fileDeleteCancel).setOnClickListener(new FileDeleteCancelListener(this));		
		return rootView;
	}

	public void setListener(FileDeleteListener listener) {
		this.listener = listener;
	}
	
	public void setItem(FileTypeConfig item) {
		this.item = item;
	}	

}
