// Stand-in for the carousel layout manager library (not on Maven Central): its centring only acts on a
// CarouselLayoutManager, which this app does not use, so the listener leaves scrolling as it is.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {
}
