package com.pellevex.activity;

import app.core.shapes.actions.ActionStack;

/**
 * Resets the mapping editor whenever the action stack reports a change.
 */
class MappingRefreshListener implements ActionStack.ChangeListener {

    final MappingActivity activity;

    MappingRefreshListener(MappingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.editor.reset();
    }
}
