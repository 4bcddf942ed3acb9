package com.pellevex.activity;

import android.util.Log;

import app.canvas.undo.CompositeAction;
import app.canvas.undo.ThemeActionState;
import app.canvas.undo.Undoable;

import com.pellevex.view.dialogs.ThemeDialog2;

/**
 * Applies theme dialog choices and records them as one undo step.
 */
class ThemeChangeListener implements ThemeDialog2.CommitListener
{
	final DiagramSurfaceView host;

	ThemeChangeListener(DiagramSurfaceView host)
	{  
		this.host = host;
	}
	
	@Override
	public void onCommit(boolean gridShown, String themeName, boolean reloadModels, boolean refreshColors)
	{  
		Undoable undo;
		
    	//record the current theme for undo
    	ThemeActionState themeState = new ThemeActionState(host.diagram.activeTool);
    	// The theme state is captured before any change, so undo brings back the earlier theme.
    	CompositeAction group = new CompositeAction();

    	themeState.capture();
    	group.actions.add(themeState);	          			         
    	
    	// With no theme object, only the grid flag takes effect.
    	if(host.diagram.activeTool!=null)
    	{
    		//change theme
    		host.diagram.projectName = themeName;
    		host.diagram.activeTool.setTheme(themeName);
	          	
    		//make it the default theme
    		if(reloadModels) 
    		{
    			host.diagram.activeTool.setDefaultTheme(themeName);
    		} 
    	} 
	          			         
		host.diagram.visible = gridShown;
        
		// change colors of all shapes in document
        if(refreshColors && host.diagram.activeTool!=null)
        {
			Log.i("MyGLSurfaceView", "reset all shapes to theme color");
        	// Requires a non-null theme; a null result adds nothing to the undo group.
        	undo  = host.diagram.activeTool.applyThemeTo(host.diagram);
        	 
            if(undo != null)
        	{
            	group.actions.add(undo);
        	} 
        }
        
        // record the undo actions
        host.commandHistory.recordState(group);

        // refresh shapes and re-render on the GL thread
        host.queueEvent(new RequestRenderTask(this));
	}
}
