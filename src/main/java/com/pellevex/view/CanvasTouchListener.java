/*
 * Callback contract for touch-down, touch-move and shape-placed events, each carrying an x, y
 * position.
 */
package com.pellevex.view;

import app.shape2.Shape;

public interface CanvasTouchListener
{
	void onTouchMove(float x, float y);
	void onTouchDown(float x, float y);
	void onShapePlaced(String shapeId, Shape shape, float x, float y);

}
