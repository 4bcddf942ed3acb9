/*
 * Switches the mind map between locked and unlocked on each click of the lock button. Both
 * branches clear the editor selection and the undo history, then swap the action buttons and
 * pan-zoom controls and show a short toast. Unlocking shows the action buttons and hides the
 * pan-zoom controls; locking does the reverse.
 */
package com.pellevex.activity;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Toast;

import com.pellevex.view.TopMapMenu;

class LockToggleListener implements View.OnClickListener
{
	final MappingActivity activity;
	final TopMapMenu shapeLock;
	LockToggleListener(MappingActivity activity, TopMapMenu shapeLock)
	{  
		this.activity = activity;
		this.shapeLock = shapeLock;
	}
	@Override
	public void onClick(View view)
	{
		FloatingActionButton fab = (FloatingActionButton)view;

		if(activity.mindMap.locked)
		{
			activity.editor.clearSelection();

			//enable editing mode
	    	activity.undoManager.clear();
	    	activity.mindMap.locked = false;
	    	Toast.makeText(activity, "unlock", Toast.LENGTH_SHORT).show();
	    	shapeLock.showActionButtons();
			activity.panZoomMenu.hidePanZoomControls();
		}else
		{
			activity.editor.clearSelection();

			//lock tree	  
			activity.mindMap.locked = true;
	    	activity.undoManager.clear();
			shapeLock.hideActionButtons();
			activity.panZoomMenu.showPanZoomControls();
	    	Toast.makeText(activity, "lock", Toast.LENGTH_SHORT).show();
		}

		// A render is requested after either branch so the cleared selection and the new control
		// state appear on screen.
		activity.glView.requestRender();
	}
}
