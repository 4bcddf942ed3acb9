/*
 * Asks what to do when a file would replace an existing one, with four buttons: overwrite,
 * overwrite after a backup, save as a copy, or cancel. The caller sets the target, the source and
 * an optional listener before showing it. The two files are saved to and restored from the
 * instance-state Bundle, but the listener is not, so after recreation the backup and copy handlers
 * skip onDone.
 */
package com.pellevex.view.cloud;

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

/**
 * Dialog used to confirm replacing an existing file.
 */
public class OverwriteDialog extends DialogFragment {

	public interface OverwriteListener {
		void onDone();
	};
	
	OverwriteListener listener;
	File sourceFile;
	File targetFile;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(LayoutRes.fileoverwrite_overlay, container);

		// Restores only when nothing was set on this instance, so files passed through the setters
		// take precedence over saved ones.
		if (savedInstanceState != null && targetFile == null) {
			targetFile = (File) savedInstanceState.getSerializable("targetFile");
			sourceFile = (File) savedInstanceState.getSerializable("sourceFile");
		}

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);

		TextView srcText = (TextView) v.findViewById(ViewIds.fileNameOverwriteSrcText);
		// targetFile must be set or restored by now, because it is dereferenced without a null
		// check.
		srcText.setText("File: " + targetFile.getName());

		v.findViewById(ViewIds.fileOverwriteOk).setOnClickListener(new OverwriteClickListener(this));

		v.findViewById(ViewIds.fileOverwriteBackupOk).setOnClickListener(new OverwriteBackupClickListener(this));

		v.findViewById(ViewIds.fileOverwriteCopy).setOnClickListener(new OverwriteCopyClickListener(this));

		v.findViewById(ViewIds.fileOverwriteCancel).setOnClickListener(new OverwriteCancelClickListener(this));

		return v;

	}
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Both values are File objects, which are Serializable, so they can be read back with
    	// getSerializable above.
    	outState.putSerializable("targetFile", targetFile);
    	outState.putSerializable("sourceFile", sourceFile);
    }

    public void setTargetFile(File file) {
    	targetFile = file;
    }
    
    public void setSourceFile(File file) {
    	sourceFile = file;
    }
    
    public void setOnOverwriteListener(OverwriteListener listener) {
    	this.listener = listener;
    }
}
