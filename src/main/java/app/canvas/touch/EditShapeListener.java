/*
 * Opens the text edit dialog for the selected shape on a double click. Nothing happens when
 * activityRef yields null.
 */
package app.canvas.touch;

import app.diagram.interaction.Interactive;
import com.pellevex.activity.DiagramSurfaceView;

import java.util.EventObject;

class EditShapeListener implements Interactive.DoubleClickListener {
	final SelectionManager owner;

	EditShapeListener(SelectionManager owner) {
		this.owner = owner;
	}

	@Override
	public void onDoubleClick(EventObject event) {
		if (owner.activityRef.get() != null)
			owner.activityRef.get().showTextEditDialog(
					owner.selectedShape, false, null);
	}

}
