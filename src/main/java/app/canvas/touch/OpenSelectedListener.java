/*
 * On a double click, opens the text edit dialog for the selected shape, read when the click
 * arrives. It is skipped if activityRef yields null.
 */
package app.canvas.touch;

import app.diagram.interaction.Interactive;
import com.pellevex.activity.DiagramSurfaceView;

import java.util.EventObject;

class OpenSelectedListener implements Interactive.DoubleClickListener {
	final SelectionManager owner;

	OpenSelectedListener(SelectionManager owner) {
		this.owner = owner;
	}

	@Override
	public void onDoubleClick(EventObject event) {
		if (owner.activityRef.get() != null)
			owner.activityRef.get().showTextEditDialog(
					owner.selectedShape, false, null);
	}
}
