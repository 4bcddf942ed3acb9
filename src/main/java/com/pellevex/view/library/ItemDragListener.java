/*
 * Touch handler for a library thumbnail that starts a platform drag carrying the shape name once
 * the finger moves left more than it moves vertically. ACTION_DOWN stores the raw start point and
 * clears both flags, so at most one drag starts per gesture.
 */
package com.pellevex.view.library;

import android.content.ClipData;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.shape.ShapeLibrary;
import app.files.ui.TextDragShadowBuilder;

import com.pellevex.view.library.ShapeLibraryFragment.ItemViewHolder;

class ItemDragListener implements View.OnTouchListener {

    final ItemViewHolder holder;
    final String shapeName;
    float startX, startY;
    boolean dragging;
    boolean horizontalDrag;

    ItemDragListener(ItemViewHolder holder, String shapeName) {
        this.holder = holder;
        this.shapeName = shapeName;
        dragging = false;
        horizontalDrag = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                horizontalDrag = false;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - startX;
                float deltaY = event.getRawY() - startY;
                // Example: down at (300, 200) and a move to (280, 205) give deltaX -20 and deltaY
                // 5, so the swipe counts as horizontal. A rightward or mostly vertical move does
                // not count, and once set the flag stays until the next down.
                if (!dragging && !horizontalDrag && deltaX < 0 && Math.abs(deltaX) > Math.abs(deltaY)) {
                    horizontalDrag = true;
                }
                if (!dragging && horizontalDrag) { // Leftward swipe starts the drag
                    Log.e("SL", "dragging " + shapeName);
                    ClipData cd = ClipData.newPlainText("shape", shapeName);
                    TextDragShadowBuilder ds = new TextDragShadowBuilder(
                            holder.thumbnail,
                            ShapeLibrary.decodeName(shapeName),
                            160.0F
                    );
                    holder.thumbnail.startDrag(cd, ds, null, 0);
                    dragging = true;
                }
                break;
        }
        // Every event is consumed, so the thumbnail gets no clicks or long presses of its own.
        return true;
    }
}
