/*
 * On a double-click, opens the surface's text edit dialog for the box passed to the constructor,
 * with false and null as the other two arguments.
 */
package app.canvas.touch;

import app.diagram.interaction.Interactive;
import app.shape2.BoxShape2;
import com.pellevex.activity.DiagramSurfaceView;

import java.util.EventObject;

class ShapeUpdateListener implements Interactive.DoubleClickListener {
    final SelectionManager2 context;
    final BoxShape2 target;

    ShapeUpdateListener(SelectionManager2 ctx, BoxShape2 target) {
        this.context = ctx;
        this.target = target;
    }

    @Override
    public void onDoubleClick(EventObject evt) {
        // The double-click is dropped if the surface reference yields null.
        if (context.surfaceRef.get() != null)  {
            context.surfaceRef.get().showTextEditDialog(target, false, null);
        }
    }
}
