/*
 * On a double click, opens the text edit dialog for the BoxShape2 supplied at construction, not
 * for the selection. It does nothing when activityRef yields null.
 */
package app.canvas.touch;

import app.shape2.BoxShape2;
import app.diagram.interaction.Interactive;
import com.pellevex.activity.DiagramSurfaceView;

import java.util.EventObject;

class OpenThirdListener implements Interactive.DoubleClickListener {
	final SelectionManager owner;
	/**
	 * The fixed box that every double click edits.
	 */
	final BoxShape2 view;

	OpenThirdListener(SelectionManager owner, BoxShape2 view) {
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
