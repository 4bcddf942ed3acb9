/*
 * Pans the canvas while a finger drags on a pan control. Each move is scaled, divided by the zoom,
 * clamped to fixed limits and added to the stored pan offset. All touch events are consumed.
 */
package com.pellevex.activity;

import android.view.MotionEvent;
import android.view.View;

import app.shape2.Point2D;

class PanTouchListener implements View.OnTouchListener {
    final DrawingActivity o;

    final float scale;

    Point2D downPoint;

    float touchX, touchY;

    Point2D lastPoint;

    PanTouchListener(DrawingActivity outer, float scale) {
        o = outer;
        this.scale = scale;

        touchX = 0;
        touchY = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            // A new touch drops the old reference point and resets the view, so the next move
            // starts a new drag.
            case MotionEvent.ACTION_DOWN:
                downPoint = null;
                o.drawSettings.resetView();

                o.canvasView.requestRender();
                break;

            case MotionEvent.ACTION_UP:
                downPoint = null;
                break;

            case MotionEvent.ACTION_MOVE:
                // The first move of a drag only sets the reference point, so its offset is zero.
                if (downPoint == null)
                    downPoint = new Point2D(event.getX(), event.getY());
                lastPoint = new Point2D(event.getX(), event.getY());

                float offsetX = (lastPoint.getX() - downPoint.getX()) * this.scale;
                float offsetY = (lastPoint.getY() - downPoint.getY()) * this.scale;

                final float padding = 20f;
                // Moves of 5 units or less change nothing. The reference point is kept, so small
                // steps add up until one axis passes 5.
                if (Math.abs(offsetX) > 5 || Math.abs(offsetY) > java.lang.Math.abs(5)) {
                    // Dividing by the zoom keeps the on-screen speed the same. For example, with
                    // scale 1, zoom 2 and a 10-unit drag, the pan changes by 5.
                    float tempX = o.drawSettings.panX + offsetX * 1 / o.drawSettings.zoom;
                    float tempY = o.drawSettings.panY + offsetY * 1 / o.drawSettings.zoom;
                    float screenBoundWidth = o.drawSettings.dragStartX / o.drawSettings.zoom;
                    float screenBoundHeight = o.drawSettings.dragStartY / o.drawSettings.zoom;

                    // Each limit depends on the zoom. At zoom 1, panRight and panTop work out to
                    // 7046 and 6996, and panLeft is dragStartX minus 9094.
                    final float panLeft = screenBoundWidth - (padding / o.drawSettings.zoom + 9074);
                    final float panBottom = screenBoundHeight - (padding / o.drawSettings.zoom + 9024);

                    final float panRight = -(-7026 - padding / o.drawSettings.zoom);
                    final float panTop = -(-6976 - padding / o.drawSettings.zoom);


                    if (tempX < panLeft)
                        tempX = panLeft;
                    if (tempY < panBottom)
                        tempY = panBottom;

                    // The upper limits are applied after the lower ones, so they win if the two
                    // ever cross.
                    if (tempX > panRight)
                        tempX = panRight;
                    if (tempY > panTop)
                        tempY = panTop;

                    o.drawSettings.panX = tempX;
                    o.drawSettings.panY = tempY;

                    // The reference point moves only after a pan is applied, so each move adds
                    // just the distance since the last applied step.
                    downPoint = new Point2D(event.getX(), event.getY());
                    o.canvasView.requestRender();
                }
                break;
        }
        return true;
    }

}
