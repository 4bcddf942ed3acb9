/*
 * Commit handler for the selection menu's bring-front item. It logs, asks the menu's parent to
 * reorder the overlay with false as the flag when both exist, and always unchecks the menu
 * afterwards.
 */
package app.canvas.ui;

import android.util.Log;

import app.diagram.interaction.Interactive;

import java.util.EventObject;

class BringFrontListener implements Interactive.CommitListener {
    final SelectionMenu owner;

    BringFrontListener(SelectionMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onCommit(EventObject event) {
        Log.i("bring front", "active");
        // inform listener
        if (owner.parent != null && owner.overlay != null) {
            owner.parent.reorderShape(owner.overlay, false);
        }
        // then uncheck
        owner.uncheck();
    }
}
