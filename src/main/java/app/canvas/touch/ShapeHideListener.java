/*
 * Opens the surface's text edit dialog for the constructor's box on each double-click, with false
 * and null as the remaining arguments.
 */
package app.canvas.touch;

import app.diagram.interaction.Interactive;
import app.shape2.BoxShape2;
import com.pellevex.activity.DiagramSurfaceView;

import java.util.EventObject;

class ShapeHideListener implements Interactive.DoubleClickListener {
    final SelectionManager2 context;
    final BoxShape2 target;

    ShapeHideListener(SelectionManager2 ctx, BoxShape2 target) {
        this.context = ctx;
        this.target = target;
    }

    @Override
    public void onDoubleClick(EventObject evt) {
        // When the surface reference yields null, the double-click is ignored.
        if (context.surfaceRef.get() != null)  {
            context.surfaceRef.get().showTextEditDialog(target, false, null);
        }
    }
}
