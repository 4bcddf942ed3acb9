/*
 * Shows the selection manager's dialog whenever the watched interaction commits, without looking
 * at the event or the selection.
 */
package app.canvas.touch;

import app.diagram.interaction.Interactive;

import java.util.EventObject;

class MenuShowListener implements Interactive.CommitListener {
    final SelectionManager2 context;

    MenuShowListener(SelectionManager2 ctx) {
        this.context = ctx;
    }

    @Override
    public void onCommit(EventObject evt) {
        context.dialog.show();
    }
}
