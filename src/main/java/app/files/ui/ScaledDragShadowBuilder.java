/*
 * Draws a drag shadow as a square of the given size, with the dragged view scaled to the square's
 * width and held at its centre. onProvideShadowMetrics computes the scale that onDrawShadow then
 * applies; a 120 px shadow over a 240 px wide view draws it at 0.5. Only the width is fitted, so a
 * view taller than it is wide extends past the bottom edge.
 */
package app.files.ui;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.pellevex.view.util.ViewUtils;

public class ScaledDragShadowBuilder extends View.DragShadowBuilder 
{
    /**
     * Overwritten in onProvideShadowMetrics, which the system calls before onDrawShadow.
     */
    private float mScale = 2.0f;
    private int size = 120;
 
    public ScaledDragShadowBuilder(View v, float size) 
    {
        super(v);
        this.size = (int)ViewUtils.dpToPx(v.getContext(),size);
    }
 
    @Override
    public void onDrawShadow(Canvas canvas) {
        canvas.scale(mScale, mScale);
        getView().draw(canvas);
    }
 
    @Override
    public void onProvideShadowMetrics(Point shadowSize,
                                       Point shadowTouchPoint)
    {
        View v = getView();
        mScale = (float)size/v.getWidth() ;
 
        shadowSize.set(size, size);
        shadowTouchPoint.set(size/2, size/2);
    }
}
