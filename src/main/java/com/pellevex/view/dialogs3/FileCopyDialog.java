/*
 * Offers to copy a file into a project. onCreateView shows the source label and fills a spinner
 * with "General" followed by each directory under the base storage directory. It preselects the
 * project derived from the file's parent folder and proposes the label without its extension as
 * the new name. OK and cancel go to CopyOkListener and CopyCancelListener, which read item and
 * listener from this dialog, so setItem must be called before the view is built.
 */
package com.pellevex.view.dialogs3;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.files.core.FileTypeConfig;
import app.files.core.FileUtils;

import com.pellevex.data.ApplicationData;

import java.io.File;
import java.util.ArrayList;

public class FileCopyDialog extends DialogFragment {

	public interface FileCopyListener {
		public void onCopyRequested(String project, String name, String extension);
	}

	FileTypeConfig item;
	FileCopyListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(LayoutRes.filecopy_overlay, container);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 		
		getDialog().setCanceledOnTouchOutside(true); 

		// update label 
		TextView text = (TextView) rootView.findViewById(ViewIds.fileNameCopySrcText);
		text.setText("File: "+item.label);
		// The parent folder names the project: for ".../app_Work/plan.de" the second-last part is
		// "app_Work", which gives "Work". A folder without that prefix, or a bare name with no
		// separator, gives "General".
		String [] items = item.file.getPath().split(File.separatorChar+"");
		
		String project;
		if (items.length > 1) {
			project = items[items.length-2];
			if (project.startsWith("app_"))  project = project.replace("app_","");
			else project = "General";
		} else project = "General";
				
		String defaultProject = "General";		
		ArrayList<String> projects0 = new ArrayList<String>();
		projects0.add("General");
		int projectNo = 0;
		project.equalsIgnoreCase(defaultProject);
		
		// Index 0 is taken by "General", so directories are numbered from 1 and only directories
		// are counted. With folders A and Work and project Work, the list is General, A, Work and
		// projectNo is 2; with no match the spinner stays on General.
		int total = 1;
		// listFiles returns null when the directory cannot be read, and the loop is then skipped.
		File[] files = FileUtils.baseDirectory(null, getActivity(), ApplicationData.externalStorage).listFiles();
		if (files != null) for (File file : files) {
			if (file.isDirectory()) {
				projects0.add(file.getName());
				if (file.getName().equals(project)) projectNo = total;				
				total++;
			}    	  
		}
		
		Spinner spinner = (Spinner) rootView.findViewById(ViewIds.copyProjectSpinner);
	 	ArrayAdapter<String> projects1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, projects0);
	 	projects1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	 	spinner.setAdapter(projects1);
	 	spinner.setSelection(projectNo);
	 	
		TextView filenameV = (TextView) rootView.findViewById(ViewIds.fileNameCopyText);
		// Only a trailing .de, .dex or .dem is removed: "plan.dem" becomes "plan", while
		// "notes.txt" is kept whole.
		filenameV.setText(item.label.replaceAll("\\.(de|dex|dem)$",""));
		
		rootView.findViewById(ViewIds.fileCopyOk).setOnClickListener(new CopyOkListener(this, rootView));
		rootView.findViewById(ViewIds.fileCopyCancel).setOnClickListener(new CopyCancelListener(this));		
		return rootView;
	}

	public void setListener(FileCopyListener listener) {
		this.listener = listener;
	}
	
	public void setItem(FileTypeConfig item) {
		this.item = item;
	}	

}
