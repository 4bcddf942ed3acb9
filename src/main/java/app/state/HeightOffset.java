/*
 * Remembers a composite body's height so that applyOffset can later move the last point by the
 * captured height minus the current height.
 */
package app.state;

import app.connector.CompositeShape;

public class HeightOffset {

	public float yOffset;

	public void applyOffset(CompositeShape composite) {
		float height = composite.getBody().getHeight();
		// A current height of 120 with yOffset 100 gives -20.
		float dy = yOffset - height;
		composite.extendLastPoint(0, dy);
	}

	public void captureOffset(CompositeShape composite) {
		this.yOffset = composite.getBody().getHeight();
	}
}
