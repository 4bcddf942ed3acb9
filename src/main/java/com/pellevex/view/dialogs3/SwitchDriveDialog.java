/*
 * Asks before moving storage between the app's private area and external storage. onCreateView
 * picks the warning and target text from ApplicationData.externalStorage, then wires OK and cancel
 * to SwitchDriveOkListener and SwitchDriveCancelListener.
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
import app.drawable.StringIds;
import app.drawable.ViewIds;
import app.files.core.FileUtils;

import com.pellevex.data.ApplicationData;

import java.io.File;

public class SwitchDriveDialog extends DialogFragment {

	public interface SwitchDriveListener {
		public void onDriveChosen(File file, boolean externalBackup);
	}

	/**
	 * Optional; when it is null, OK only closes the dialog.
	 */
	SwitchDriveListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(LayoutRes.project_switchdrive_overlay, container);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 		
		getDialog().setCanceledOnTouchOutside(true); 

		// update label 
		TextView warning = (TextView) rootView.findViewById(ViewIds.driveWarningText);
		TextView location = (TextView) rootView.findViewById(ViewIds.driveLocationText);		
		// When external storage is in use, the target shown is private storage. Otherwise the
		// external base directory is resolved only to show its absolute path.
		if (ApplicationData.externalStorage) {
		   warning.setText(getResources().getString(StringIds.drive_to_internal));
			location.setText("To private storage");
		} else {
			File sdcard = FileUtils.baseDirectory(null,getActivity(), true);
		   warning.setText(getResources().getString(StringIds.drive_to_external));
		   location.setText("To "+sdcard.getAbsolutePath());
		}
		
		rootView.findViewById(ViewIds.projectSwitchDriveOk).setOnClickListener(new SwitchDriveOkListener(this));
		rootView.findViewById(ViewIds.projectSwitchDriveCancel).setOnClickListener(new SwitchDriveCancelListener(this));		
		return rootView;
	}

	public void setListener(SwitchDriveListener listener) {
		this.listener = listener;
	}


}
