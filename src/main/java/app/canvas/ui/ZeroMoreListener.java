/*
 * Commit handler for the zero-or-more item. It reads the selected connector and end from the
 * palette at commit time and, if a connector is selected, reshapes it through the undo manager
 * with shape Arrowhead.ZEROMORE. It always unchecks the palette afterwards.
 */
package app.canvas.ui;

import app.shape2.ArrowConnector;
import app.connector.Arrowhead;
import app.connector.ConnectorStyle;
import app.connector.EndSide;
import app.diagram.interaction.Interactive;
import app.canvas.undo.UndoRedoManager;

import java.util.EventObject;

class ZeroMoreListener implements Interactive.CommitListener {
    final ArrowPalette palette;
    final UndoRedoManager diagram;

    ZeroMoreListener(ArrowPalette palette, UndoRedoManager diagram) {
        this.palette = palette;
        this.diagram = diagram;
    }

    @Override
    public void onCommit(EventObject event) {
        // apply to the selected connector, if any
        ArrowConnector arrow = palette.getSelected();
        if (arrow != null) {
            ConnectorStyle arrowhead = new ConnectorStyle();
            // Only A and B are copied into the style; any other value leaves the end a new
            // ConnectorStyle starts with.
            if (EndSide.A.equals(palette.getArrowEnd())) {
                arrowhead.end = EndSide.A;
            }
            if (EndSide.B.equals(palette.getArrowEnd())) {
                arrowhead.end = EndSide.B;
            }
            arrowhead.shape = Arrowhead.ZEROMORE;
            diagram.reshapeConnector(arrow, arrowhead);
        }
        // then uncheck
        palette.uncheck();
    }
}
