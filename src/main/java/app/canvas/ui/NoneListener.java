/*
 * Commit handler for the none item. It sets shape Arrowhead.NONE on the palette's current end of
 * the selected connector through the undo manager's reshapeConnector, then unchecks the palette.
 * With no selection it only unchecks.
 */
package app.canvas.ui;

import app.shape2.ArrowConnector;
import app.connector.Arrowhead;
import app.connector.ConnectorStyle;
import app.connector.EndSide;
import app.diagram.interaction.Interactive;
import app.canvas.undo.UndoRedoManager;

import java.util.EventObject;

class NoneListener implements Interactive.CommitListener {
    final ArrowPalette palette;
    final UndoRedoManager diagram;

    NoneListener(ArrowPalette palette, UndoRedoManager diagram) {
        this.palette = palette;
        this.diagram = diagram;
    }

    @Override
    public void onCommit(EventObject event) {
        // apply to the selected connector, if any
        ConnectorStyle arrowhead = new ConnectorStyle();
        ArrowConnector arrow = palette.getSelected();
        if (arrow != null) {
            // End A or B is copied across; a null or other end leaves the style's default, and the
            // equals calls cannot throw.
            if (EndSide.A.equals(palette.getArrowEnd())) {
                arrowhead.end = EndSide.A;
            }
            if (EndSide.B.equals(palette.getArrowEnd())) {
                arrowhead.end = EndSide.B;
            }
            arrowhead.shape = Arrowhead.NONE;
            diagram.reshapeConnector(arrow, arrowhead);
        }
        // then uncheck
        palette.uncheck();
    }
}
