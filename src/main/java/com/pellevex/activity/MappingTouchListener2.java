/*
 * Passes every touch on the mapping view to the activity's canvas handler and then its touch
 * handler, and afterwards requests a render. A touch with three or more pointers first resets the
 * view and clears the selection. Always returns true, consuming the event.
 */
package com.pellevex.activity;

import android.view.MotionEvent;
import android.view.View;

class MappingTouchListener2 implements View.OnTouchListener {
    final MappingActivity activity;
    MappingTouchListener2(MappingActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() > 2) {
            activity.mindMap.resetView();
            activity.editor.clearSelection();
        }

        activity.handleCanvasTouch(event);
        activity.handleTouch(event);
        activity.glView.requestRender();
        return true;
    }

}
