/*
 * Asks for a project name. onCreateView inflates the form, gives the root view to
 * ProjectNameOkListener, which reads the name when OK is tapped, and wires cancel to
 * ProjectNameCancelListener.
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

public class ProjectNameDialog extends DialogFragment {

	public interface ProjectNameListener {
		public void onNameEntered(String name);
	}

	/**
	 * Optional; when null, OK closes the dialog without reporting.
	 */
	ProjectNameListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(LayoutRes.project_overlay, container);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 		
		getDialog().setCanceledOnTouchOutside(true); 
		rootView.findViewById(ViewIds.projectOk).setOnClickListener(new ProjectNameOkListener(this, rootView));
		rootView.findViewById(ViewIds.projectCancel).setOnClickListener(new ProjectNameCancelListener(this));		
		return rootView;
	}

	public void setListener(ProjectNameListener listener) {
		this.listener = listener;
	}


}
