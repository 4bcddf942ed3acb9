/*
 * Asks for a new file's name. onCreateView inflates the form and gives the root view to
 * FileOkListener, which reads the name and the file type at click time and reports them to the
 * listener, while cancel just closes.
 */
package com.pellevex.view.dialogs3;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;

public class FileNameDialog extends DialogFragment {

	public interface FileNameListener {
		public void onFileNamed(String name, String extension);
	}

	/**
	 * When left null, OK closes the dialog without reporting.
	 */
	FileNameListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(LayoutRes.file_overlay, container);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 		
		getDialog().setCanceledOnTouchOutside(true); 
		rootView.findViewById(ViewIds.fileOk).setOnClickListener(new FileOkListener(this, rootView));
		rootView.findViewById(ViewIds.fileCancel).setOnClickListener(new FileCancelListener(this));		
		return rootView;
	}

	public void setListener(FileNameListener listener) {
		this.listener = listener;
	}


}
