package com.pellevex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose height always equals its measured width.
 */
public class SquareImageView extends ImageView {

    /**
     * constructor
     * 
     * @param context
     */
    public SquareImageView(Context context) {
        super(context);
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     */
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * return custom measure for the image view to keep it square based on width
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass must measure first so that getMeasuredWidth returns this pass's value.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The parent's height spec is ignored, so the view can end up taller than the parent
        // offered.
        setMeasuredDimension(width, width);
    }
}
