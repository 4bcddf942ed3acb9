// Stand-in for the carousel layout manager library (com.azoft.carousellayoutmanager): when the list stops, scrolls the item nearest the middle to the middle.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only a LinearLayoutManager is centred in this stub; the library's listener works with
        // its CarouselLayoutManager.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
            return;
        boolean horizontal = ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL;
        int middle = (horizontal ? recyclerView.getWidth() : recyclerView.getHeight()) / 2;
        Integer best = null;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int centre = horizontal ? (child.getLeft() + child.getRight()) / 2 : (child.getTop() + child.getBottom()) / 2;
            if (best == null || Math.abs(centre - middle) < Math.abs(best))
                best = centre - middle;
        }
        if (best != null && best != 0)
            recyclerView.smoothScrollBy(horizontal ? best : 0, horizontal ? 0 : best);
    }
}
