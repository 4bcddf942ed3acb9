/*
 * Each double-click opens the surface's text edit dialog for the box given at construction,
 * passing false and null as the other arguments.
 */
package app.canvas.touch;

import app.diagram.interaction.Interactive;
import app.shape2.BoxShape2;
import com.pellevex.activity.DiagramSurfaceView;

import java.util.EventObject;

class ShapeRefreshListener implements Interactive.DoubleClickListener {
    final SelectionManager2 context;
    final BoxShape2 target;

    ShapeRefreshListener(SelectionManager2 ctx, BoxShape2 target) {
        this.context = ctx;
        this.target = target;
    }

    @Override
    public void onDoubleClick(EventObject evt) {
        // Does nothing when the surface reference no longer yields a view.
        if (context.surfaceRef.get() != null)  {
            context.surfaceRef.get().showTextEditDialog(target, false, null);
        }
    }
}
