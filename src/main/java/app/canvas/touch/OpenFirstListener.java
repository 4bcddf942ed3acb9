/*
 * On a double click, opens the text edit dialog for the BoxShape2 given at construction rather
 * than for the current selection. Nothing happens when activityRef yields null.
 */
package app.canvas.touch;

import app.shape2.BoxShape2;
import app.diagram.interaction.Interactive;
import com.pellevex.activity.DiagramSurfaceView;

import java.util.EventObject;

class OpenFirstListener implements Interactive.DoubleClickListener {
	final SelectionManager owner;
	/**
	 * The box edited on every double click, fixed when the listener is built.
	 */
	final BoxShape2 view;

	OpenFirstListener(SelectionManager owner, BoxShape2 view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onDoubleClick(EventObject event) {
		if (owner.activityRef.get() != null)
			owner.activityRef.get().showTextEditDialog(
					this.view, false, null);

	}
}
