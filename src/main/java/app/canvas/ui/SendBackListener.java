/*
 * Commit handler for the send-back item. When the menu has both a parent and an overlay, it
 * reorders the overlay with the flag true, then always unchecks the menu.
 */
package app.canvas.ui;

import app.diagram.interaction.Interactive;

import java.util.EventObject;

class SendBackListener implements Interactive.CommitListener {
    final SelectionMenu owner;

    SendBackListener(SelectionMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onCommit(EventObject event) {
        // inform listener
        if (owner.parent != null && owner.overlay != null) {
            owner.parent.reorderShape(owner.overlay, true);
        }
        // then uncheck
        owner.uncheck();
    }
}
