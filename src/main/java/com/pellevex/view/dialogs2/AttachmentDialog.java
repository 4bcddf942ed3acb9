/*
 * Edits a note and link attached to a shape. onCreateView fills two text fields and a web/file
 * radio pair from the shape's SmartLinkStyle, or blanks them when it has none, and wires the
 * go-to, OK and cancel buttons to listeners that receive this dialog and those widgets. saveNote
 * writes the inputs back into that style and raises the revision counter. isModified, reached
 * through checkModified, compares inputs with the stored style. noteManager and revisionCounter
 * must be set before the dialog is shown.
 */
package com.pellevex.view.dialogs2;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.connector.SmartLinkStyle;
import app.connector.SmartShape;
import app.canvas.undo.UndoRedoManager;
import app.files.core.DiagramStore;

public class AttachmentDialog extends DialogFragment {
	
	/**
	 * Shape whose link style holds the note; it is read on every build, comparison and save.
	 */
	public SmartShape noteManager;
	public DiagramStore listener;
	/**
	 * Its revision is raised by one after each save.
	 */
	public UndoRedoManager revisionCounter;

	// lets the click listeners compare their inputs with the stored note
	static boolean checkModified(AttachmentDialog dialog, String ltext, String furl, int type) {
		return dialog.isModified(ltext, furl, type);
	}
		
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutRes.node_attachment_overlay, container);
		// The no-title feature has to be requested before the dialog's window content is set, so
		// it is done while the view is being built.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 		
		getDialog().setCanceledOnTouchOutside(true); 
		
		SmartLinkStyle style2;
		final EditText noteText = (EditText) rootView.findViewById(ViewIds.noteEditText);				
		final EditText urlText = (EditText) rootView.findViewById(ViewIds.urlEditText);				
		final RadioButton webRadio = (RadioButton) rootView.findViewById(ViewIds.attachmentWebRadio);				
		final RadioButton fileRadio = (RadioButton) rootView.findViewById(ViewIds.attachmentFileRadio);				

		// A stored lineWidth of 1 marks a file attachment and checks the file radio; any other
		// value checks web. labelText holds the note and labelFont the link.
		style2 = noteManager.getStyle2();		
		if (style2 != null) {
			noteText.setText(style2.labelText);
			urlText.setText(style2.labelFont);
			if (style2.lineWidth == 1) fileRadio.setChecked(true);
			else webRadio.setChecked(true);
		}	else {
			noteText.setText("");			
			urlText.setText("");				
			webRadio.setChecked(true);
		}
		rootView.findViewById(ViewIds.attachmentGoToUrl).setOnClickListener(new OpenFileListener(this, fileRadio, noteText, urlText));
		rootView.findViewById(ViewIds.attachmentOk).setOnClickListener(new SaveFileListener(this, fileRadio, noteText, urlText));		
		rootView.findViewById(ViewIds.attachmentCancel).setOnClickListener(new CloseListener(this));				
		return rootView;
	}	
	
	/**
	 * A change is reported only when a style exists, so with none even non-empty inputs give
	 * false. A null text or link is skipped and only the type is compared; for example, type 1
	 * against a stored 0 gives true.
	 */
	private boolean isModified(String ltext, String furl,  int type) {
		SmartLinkStyle style2 = noteManager.getStyle2();
		if (style2 != null) {
			if (ltext != null && !ltext.equals(style2.labelText)) return true;
			if (furl != null && ! furl.equals(style2.labelFont)) return true;
			if (type != style2.lineWidth) return true;
		}
		return false;
	}

	/**
	 * A new style is created and attached on the first save, so later builds and comparisons find
	 * it. The revision rises by one on every save, even when nothing changed.
	 */
	public void saveNote(EditText noteText, EditText urlText, int type) {
		SmartLinkStyle style2 = noteManager.getStyle2();				
		if (style2 == null) {
			style2 = new SmartLinkStyle();
			noteManager.setStyleRef(style2);
		}
		style2.labelText = noteText.getText().toString();
		style2.labelFont = urlText.getText().toString();
		style2.lineWidth = type;
		revisionCounter.setRevision(revisionCounter.getRevision()+1);		
	}		
}
