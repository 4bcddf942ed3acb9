/*
 * On a double-click, while a reset callback is set, paints the clicked figure's stroke with the
 * selected shape's fill color and then cancels through that callback.
 */
package app.canvas.touch;

import app.diagram.interaction.FigureInteraction;
import app.diagram.interaction.Interactive;
import app.theme.ThemeColor;

import java.util.EventObject;

class ToolResetListener implements Interactive.DoubleClickListener {
    final SelectionManager2 context;

    ToolResetListener(SelectionManager2 ctx) {
        this.context = ctx;
    }

    @Override
    public void onDoubleClick(EventObject evt) {
        if (context.resetCallback != null) {
            ThemeColor color = context.selected.getFillColor();
            // A missing or transparent fill falls back to the theme's background color.
            if (context.selected.getFillColor() == null || context.selected.getFillColor().isTransparent()) {
                color = ThemeColor.background;
            }
            ((FigureInteraction)evt.getSource()).getFigure().setStrokeColor(color);
            context.resetCallback.onCancel();
        }
    }
}
