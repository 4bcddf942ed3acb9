/*
 * Confirms a project backup. onCreateView shows the absolute path of file and hands the root view
 * to ProjectBackupOkListener, which reads the two backup options when OK is tapped, and cancel to
 * ProjectBackupCancelListener.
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

import java.io.File;

public class ProjectBackupDialog extends DialogFragment {

	public interface BackupListener {
		public void onBackupConfirmed(File file, boolean externalBackup, boolean backupAll);
	}

	/**
	 * Must be set through setFile before the view is built; it is both displayed and passed back
	 * on confirm.
	 */
	File file;
	/**
	 * Optional; without it, OK only closes the dialog.
	 */
	BackupListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(LayoutRes.project_archive_overlay, container);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 		
		getDialog().setCanceledOnTouchOutside(true); 

		// update label 
		TextView text = (TextView) rootView.findViewById(ViewIds.backupFileText);
		text.setText(file.getAbsolutePath());
		
		rootView.findViewById(ViewIds.projectBackupOk).setOnClickListener(new ProjectBackupOkListener(this, rootView));
		rootView.findViewById(ViewIds.projectBackupCancel).setOnClickListener(new ProjectBackupCancelListener(this));		
		return rootView;
	}

	public void setListener(BackupListener listener) {
		this.listener = listener;
	}
	
	public void setFile(File file) {
		this.file = file;
	}	

}
