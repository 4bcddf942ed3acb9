/*
 * Builds a drag shadow with a caption above the dragged view. A white label with black text, up to
 * two lines and as wide as the shadow, is drawn first, and the view scaled to the shadow width is
 * drawn below it. The label never joins a window, so the constructor measures and lays it out
 * itself, and the shadow height adds the label's measured height.
 */
package app.files.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevex.view.util.ViewUtils;

public class TextDragShadowBuilder extends View.DragShadowBuilder 
{
    private float mScale = 2.0f;
    private int size = 120;
    TextView label;

    public TextDragShadowBuilder(View v, String s, float size)
    {
        super(v);
        this.size = (int)ViewUtils.dpToPx(v.getContext(),size);
        label = new TextView(v.getContext());
        label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        label.setSingleLine(false);
        label.setMaxLines(2);
        label.setHorizontallyScrolling(false);
        label.setWidth(this.size);
        label.setTextSize(16);
        label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setText(s);
        label.setBackgroundColor(Color.WHITE);
        label.setTextColor(Color.BLACK);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the height follows the wrapped text
        // at the fixed width set above.
        label.measure(0, 0);
        label.layout(0, 0, this.size, label.getMeasuredHeight());
    }

    @Override
    public void onDrawShadow(Canvas canvas) 
    {
        label.draw(canvas);
        // Moves the origin below the label before scaling, so the view is drawn under the caption
        // and not over it.
        canvas.translate(0, label.getHeight());
        canvas.scale(mScale, mScale);
        getView().draw(canvas);
    }
 
    @Override
    public void onProvideShadowMetrics(Point shadowSize,
                                       Point shadowTouchPoint) 
    {
        View v = getView();
        mScale = (float)size/v.getWidth();

        shadowSize.set(size,size + label.getMeasuredHeight());
        // This touch point is the centre of the whole shadow: size 120 px and a 40 px label give a
        // 120 by 160 shadow held at (60, 80).
        shadowTouchPoint.set(size/2,size/2 + label.getMeasuredHeight()/2);
    }
}
