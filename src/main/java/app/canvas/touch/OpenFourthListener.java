/*
 * On a double click, opens the text edit dialog for the BoxShape2 passed to the constructor, not
 * for the selected shape. It does nothing if activityRef yields null.
 */
package app.canvas.touch;

import app.shape2.BoxShape2;
import app.diagram.interaction.Interactive;
import com.pellevex.activity.DiagramSurfaceView;

import java.util.EventObject;

class OpenFourthListener implements Interactive.DoubleClickListener {
	final SelectionManager owner;
	/**
	 * Set once in the constructor and used for every double click.
	 */
	final BoxShape2 view;

	OpenFourthListener(SelectionManager owner, BoxShape2 view) {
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
