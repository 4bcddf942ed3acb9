/*
 * Horizontal linear layout that scales each visible child by its distance from the list's center,
 * reapplied after every scroll and layout.
 */
package com.pellevex.view.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterZoomLayoutManager extends LinearLayoutManager {

    private final float minScale = 0.5F;
    private final float falloffFactor = 0.8F;

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // A zero scroll reapplies the scaling to the freshly laid-out children without moving
        // them.
        scrollHorizontallyBy(0, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() != HORIZONTAL) {
            return 0;
        }

        int result = super.scrollHorizontallyBy(dx, recycler, state);
        float center = getWidth() / 2f;
        float falloff = falloffFactor * center;
        float scale = 0;

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            float childCenter = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2f;
            float distance = Math.min(falloff, Math.abs(center - childCenter));
            // Scale falls linearly from 1 at the center to 0.5 at falloff and beyond. For example,
            // width 1000 gives center 500 and falloff 400, so a child centered at 700 has distance
            // 200 and scale 0.75.
            scale = ((-0.5f * (distance - 0) / (falloff - 0)) + 1);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }

        return result;
    }

}
