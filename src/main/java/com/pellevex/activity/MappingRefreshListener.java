/*
 * Undo/redo callback that clears the mapping editor's selection when the manager runs it.
 */
package com.pellevex.activity;

import app.canvas.undo.UndoRedoManager;

class MappingRefreshListener implements UndoRedoManager.Callback {

    final MappingActivity activity;

    MappingRefreshListener(MappingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.editor.clearSelection();
    }
}
