/*
 * Commits the theme dialog as one undoable step. It captures the prior theme state, then applies
 * the new theme, grid visibility and optional default, and optionally recolours every shape.
 * Finally it records the composite with the undo manager and queues a redraw on the GL view.
 */
package com.pellevex.activity;

import android.util.Log;

import app.canvas.undo.CompositeAction;
import app.canvas.undo.ThemeActionState;
import app.canvas.undo.Undoable;

import com.pellevex.view.dialogs.ThemeDialog2;

class ThemeChangeListener2 implements ThemeDialog2.CommitListener {

	final MappingActivity activity;

	ThemeChangeListener2(MappingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCommit(boolean gridShow, final String themeName, boolean saveTheme, boolean applyToAll) {

		ThemeActionState actionState = new ThemeActionState(activity.mindMap.activeTool);
		CompositeAction composite = new CompositeAction();
		// Capture happens before any change so undo can restore the earlier theme.
		actionState.capture();
		composite.actions.add(actionState);

		if (activity.mindMap.activeTool != null) {

			activity.mindMap.projectName = themeName;
			activity.mindMap.activeTool.setTheme(themeName);

			if (saveTheme) {
				activity.mindMap.activeTool.setDefaultTheme(themeName);
			}
		}

        activity.mindMap.visible = gridShow;

		if (applyToAll && activity.mindMap.activeTool != null) {
			Log.i("MyGLSurfaceView", "reset all shapes to theme color");
			// applyTo dereferences theme without a null check, so shapes are recoloured only when
			// a theme is present.
			Undoable undo = activity.mindMap.activeTool.applyThemeTo(activity.mindMap);
			if (undo != null)
				composite.actions.add(undo);
		}

		// The composite is recorded even when activeTool is null and only grid visibility changed.
		activity.undoManager.recordState(composite);
		activity.glView.queueEvent(new ShapeRedrawRunnable(this));
	}
}
