/*
 * When the style panel exits, clears the activity's shapeStyleMenu reference so that it no longer
 * holds the panel.
 */
package com.pellevex.activity;

import com.pellevex.view.StylePanel;

class MappingDismissListener implements StylePanel.ExitListener {
    final MappingActivity activity;
    MappingDismissListener(MappingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onExit() {
        activity.shapeStyleMenu = null;
    }
}
