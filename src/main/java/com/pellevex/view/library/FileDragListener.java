/*
 * Starts a drag-and-drop of a cloud file row once the finger moves mostly leftwards after touching
 * down. Each ACTION_DOWN resets the gesture. The first qualifying ACTION_MOVE packs the file's id,
 * name and path into an EncodedCloudItem, serialises it into plain-text clip data labelled cloud,
 * and starts the drag from the row's thumbnail. The dragging flag stops later moves from starting
 * a second drag within the same gesture.
 */
package com.pellevex.view.library;

import android.content.ClipData;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.cloud.CloudFile;
import app.cloud.drive.EncodedCloudItem;
import app.files.ui.ScaledDragShadowBuilder;

class FileDragListener implements View.OnTouchListener {
    private final CloudLibraryFragment.FileListAdapter adapter;
    private final CloudFile file;
    boolean dragging;
    boolean horizontal;
    /**
     * Raw screen coordinates of the touch-down, so the movement is measured independently of any
     * list scrolling under the row.
     */
    float downX;
    float downY;
    private final CloudLibraryFragment.FileListAdapter.FileViewHolder holder;

    FileDragListener(CloudLibraryFragment.FileListAdapter adapter, CloudFile file, CloudLibraryFragment.FileListAdapter.FileViewHolder holder) {
        this.adapter = adapter;
        this.file = file;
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


                // This runs right after the test above, so the drag begins on the same move event
                // that first goes leftwards. For example, deltaX -30 with deltaY 10 starts it,
                // while deltaX -10 with deltaY 30, or any move to the right, does not.
                if (!this.dragging && this.horizontal) {
                    Log.e("SL", "dragging " + this.file.getName());
                    EncodedCloudItem item = new EncodedCloudItem(this.file.getId(), this.file.getName(), this.file.getPath());
                    ClipData data = ClipData.newPlainText("cloud", item.serialize());
                    ScaledDragShadowBuilder shadowBuilder = new ScaledDragShadowBuilder(holder.thumbnail, 160.0F);
                    holder.thumbnail.startDrag(data, shadowBuilder, null, 0);
                    this.dragging = true;
                }
                break;
        }
        // Returning true consumes every touch event, so the name view's own touch handling never
        // receives them.
        return true;
    }
}
