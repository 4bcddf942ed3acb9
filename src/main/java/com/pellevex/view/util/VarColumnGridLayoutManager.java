/*
 * Grid layout manager whose column count follows the measured width, recomputed before each layout
 * pass.
 */
package com.pellevex.view.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class VarColumnGridLayoutManager extends GridLayoutManager {
    private int columnWidth;

    public VarColumnGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    private void updateSpanCount() {
        int width = getWidth();
        // Integer division floors: a 1080 px width with 144 px columns gives 7 spans, and any
        // width below one column, including 0 before measurement, gives 1.
        int newSpanCount = width / columnWidth;
        setSpanCount(newSpanCount < 1 ? 1 : newSpanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        updateSpanCount();
        super.onLayoutChildren(recycler, state);
    }
}
