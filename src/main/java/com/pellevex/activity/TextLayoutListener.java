/*
 * Keeps the floating text editor over the selected item during pan and zoom, recomputing its place
 * from the model rather than from dx, dy and scale.
 */
package com.pellevex.activity;

import android.util.TypedValue;
import android.widget.FrameLayout;

import app.shape2.Point2D;
import app.canvas.ui.CanvasTouchHandler;

class TextLayoutListener implements CanvasTouchHandler.OnPanZoomListener {

    final MappingActivity activity;

    TextLayoutListener(MappingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanZoom(float dx, float dy, float scale) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.editText.getLayoutParams();
        // Top-left corner in map space: e.g. center (200, 100), width 80 and height 40 give (160,
        // 80).
        float x = activity.selectedItem.getCenter().x-activity.selectedItem.getWidth()/2.0F;
        float y = activity.selectedItem.getCenter().y-activity.selectedItem.getHeight()/2.0F;

        Point2D point = activity.mindMap.toScreen(x,y);

        layoutParams.topMargin = (int)point.y;
        layoutParams.leftMargin = (int)point.x;

        // Font size times zoom, truncated to pixels: e.g. size 14 at zoom 1.5 gives 21.
        int textSize_scaled = (int)(activity.mindMap.zoom*activity.selectedItem.getFont().size);
        activity.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_scaled);
        activity.editText.requestLayout();
    }
}
