/*
 * When a handle is clicked, lays out the snap set's items at the top of that handle's figure. It
 * then overlays them on the selected shape, runs its check and posts message 1 to the handler.
 */
package app.canvas.touch;

import android.util.Log;
import app.shape2.Point2D;
import app.diagram.interaction.Interactive;

import java.util.EventObject;

class LongClickListener implements Interactive.ClickListener {

	final SelectionManager owner;

	LongClickListener(SelectionManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(EventObject event) {
		Log.i("long click", "long click trigger");

		Interactive handle = (AnchoredShape) event.getSource();

		Point2D p1 = Point2D.copyOf(handle.getFigure().getCenter());
		// p1 is moved from the figure's center toward smaller y by half its height; a center y of
		// 200 with height 40 gives 180.
		p1.setY(p1.getY() - handle.getFigure().getHeight() / 2f);

		owner.snapSet.layoutItems(p1);
		owner.snapSet.setOverlay(owner.selectedShape);
		owner.snapSet.check();
		owner.handler.sendEmptyMessage(1);

	}
}
