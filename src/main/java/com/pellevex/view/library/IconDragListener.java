/*
 * Starts a drag of a FontAwesome icon when a touch moves mostly leftwards, in the same way as file
 * rows in the cloud list. ACTION_DOWN resets the gesture state. The first qualifying move builds
 * plain-text clip data labelled icon and starts the drag from the cell container. The dragging
 * flag blocks a second drag in the same gesture.
 */
package com.pellevex.view.library;

import android.content.ClipData;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.files.ui.ScaledDragShadowBuilder;

class IconDragListener implements View.OnTouchListener {
    private final FontLibraryFragment.IconGridAdapter adapter;
    private final String name;
    boolean dragging;
    boolean horizontal;
    float downX;
    float downY;
    private final FontLibraryFragment.IconGridAdapter.IconViewHolder holder;

    IconDragListener(FontLibraryFragment.IconGridAdapter adapter, String name, FontLibraryFragment.IconGridAdapter.IconViewHolder holder) {
        this.adapter = adapter;
        this.name = name;
        this.holder = holder;
        this.dragging = false;
        this.horizontal = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                this.horizontal = false;
                this.dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;

                // a mostly horizontal move to the left starts a drag
                if (!this.dragging && !this.horizontal && deltaX < 0 && Math.abs(deltaX) > Math.abs(deltaY)) {
                    this.horizontal = true;
                }


                // This runs on the same move that sets horizontal, so the drag starts at the first
                // leftward step, for example deltaX -20 with deltaY 5.
                if (!this.dragging && this.horizontal) {
                    Log.e("SL", "dragging " + this.name);
                    // The payload is the size, then a comma, then the name, for example
                    // 96,fa-folder while large is selected; the size is read from the adapter at
                    // drag time.
                    ClipData data = ClipData.newPlainText(
                            "icon",
                            String.format("%d,%s", this.adapter.iconSize, this.name)
                    );
                    ScaledDragShadowBuilder shadowBuilder = new ScaledDragShadowBuilder(holder.container, 120.0F);
                    holder.container.startDrag(data, shadowBuilder, null, 0);
                    this.dragging = true;
                }
                break;
        }
        return true;
    }

}
