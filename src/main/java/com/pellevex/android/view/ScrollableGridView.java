package com.pellevex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Grid view that can lay out all of its rows at full height, for use inside a scrolling parent.
 */
public class ScrollableGridView extends GridView {

    /** whether the grid is expanded */
    boolean expanded = true;

    /**
     * constructor
     * 
     * @param context
     */
    public ScrollableGridView(Context context) {
        super(context);
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     */
    public ScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ScrollableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @return the expanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * return custom measure for the grid view based on if it is expanded or collapsed
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint. Integer.MAX_VALUE >> 2 is
            // the largest size a measure spec can hold.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            // An AT_MOST spec with a huge bound lets the grid measure every row instead of
            // clipping to the parent's height.
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams params = getLayoutParams();
            // Writing the measured height into the layout params keeps later layout passes at the
            // full height. This assumes layout params are already set, which they are once the
            // view is attached to a parent.
            params.height = getMeasuredHeight();
        } else {
            // When collapsed, the parent's spec is used unchanged, so the grid scrolls within its
            // own bounds.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * set if the view is currently expanded
     * 
     * @param expanded the expanded to set
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
