/*
 * An AppCompat edit text that declines every drag event, so nothing dragged can be dropped into
 * it.
 */
package com.pellevex.view.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.DragEvent;

public class NoDropEditText extends AppCompatEditText {
    public NoDropEditText(@NonNull Context context) {
        super(context);
    }

    public NoDropEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        return false;
    }
}
