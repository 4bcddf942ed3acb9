/*
 * On a double click, opens the text edit dialog for the BoxShape2 this listener was built with,
 * whatever is selected. It is skipped when activityRef yields null.
 */
package app.canvas.touch;

import app.shape2.BoxShape2;
import app.diagram.interaction.Interactive;
import com.pellevex.activity.DiagramSurfaceView;

import java.util.EventObject;

class OpenSecondListener implements Interactive.DoubleClickListener {
	final SelectionManager owner;
	/**
	 * The box this listener always edits; the constructor sets it.
	 */
	final BoxShape2 view;

	OpenSecondListener(SelectionManager owner, BoxShape2 view) {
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
