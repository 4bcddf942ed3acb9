/*
 * Pans the mind map by the finger's movement since the last applied step, kept across events in
 * downPoint. ACTION_DOWN resets the view and clears that anchor, and the first move sets it. Each
 * later move past the threshold turns the scaled screen delta into map units, clamps the result
 * and writes it to panX and panY. It then re-anchors and requests a render.
 */
package com.pellevex.activity;

import android.view.MotionEvent;
import android.view.View;

import app.shape2.Point2D;

/**
 * Trackpad panning of the mind map. The finger movement is multiplied by scale, divided by zoom,
 * and the offset is clamped to fixed canvas bounds plus a small padding.
 */
class MappingTouchListener implements View.OnTouchListener {
    final MappingActivity activity;

    final float scale;

    Point2D downPoint;

    Point2D lastPoint;

    MappingTouchListener(MappingActivity activity, float scale) {
        this.activity = activity;
        this.scale = scale;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing the anchor here and on ACTION_UP makes each gesture measure from its
                // own first move.
                downPoint = null;
                activity.mindMap.resetView();

                activity.glView.requestRender();
                break;

            case MotionEvent.ACTION_UP:
                downPoint = null;
                break;

            case MotionEvent.ACTION_MOVE:
                if (downPoint == null)
                    downPoint = new Point2D(event.getX(), event.getY());
                lastPoint = new Point2D(event.getX(), event.getY());

                // Example: with scale 2, a 4 px finger move gives an offset of 8 and is applied. A
                // 2 px move gives 4 and is not, so downPoint stays put and the next moves add to
                // it.
                float offsetX = (lastPoint.getX() - downPoint.getX()) * this.scale;
                float offsetY = (lastPoint.getY() - downPoint.getY()) * this.scale;

                final float padding = 20f;
                // Movement of 5 px or less after scaling is ignored, so small jitter adds up until
                // it passes the threshold.
                if (Math.abs(offsetX) > 5 || Math.abs(offsetY) > 5) {
                    float zoom = activity.mindMap.zoom;
                    // Dividing by zoom turns screen distance into map distance: an offset of 8 at
                    // zoom 2 moves the pan by 4.
                    float tempX = activity.mindMap.panX + offsetX / zoom;
                    float tempY = activity.mindMap.panY + offsetY / zoom;
                    float screenBoundWidth = activity.mindMap.dragStartX / zoom;
                    float screenBoundHeight = activity.mindMap.dragStartY / zoom;

                    // Example at zoom 1 with dragStartX 1080: panLeft = 1080 − (20 + 9074) = −8014
                    // and panRight = 7026 + 20 = 7046, so panX stays within −8014 to 7046.
                    final float panLeft = screenBoundWidth - (padding / zoom + 9074);
                    final float panBottom = screenBoundHeight - (padding / zoom + 9024);
                    final float panRight = 7026 + padding / zoom;
                    final float panTop = 6976 + padding / zoom;

                    if (tempX < panLeft)
                        tempX = panLeft;
                    if (tempY < panBottom)
                        tempY = panBottom;
                    if (tempX > panRight)
                        tempX = panRight;
                    if (tempY > panTop)
                        tempY = panTop;

                    activity.mindMap.panX = tempX;
                    activity.mindMap.panY = tempY;

                    // The anchor moves only after an applied step, so movement under the threshold
                    // is never lost.
                    downPoint = new Point2D(event.getX(), event.getY());
                    activity.glView.requestRender();
                }
                break;
        }
        // Returning true consumes ACTION_DOWN, so the view goes on delivering the move and up
        // events of the gesture.
        return true;
    }
}
