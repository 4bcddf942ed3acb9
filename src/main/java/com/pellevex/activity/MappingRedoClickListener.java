/*
 * Click listener that redoes one step on the mapping activity's undo manager, shows a short "Redo"
 * toast and requests a render. The toast appears whether or not anything was redone.
 */
package com.pellevex.activity;

import android.view.View;
import android.widget.Toast;

class MappingRedoClickListener implements View.OnClickListener {
    final MappingActivity activity;
    MappingRedoClickListener(MappingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.undoManager.redo();
        Toast.makeText(activity, "Redo ... ",Toast.LENGTH_SHORT).show();
        activity.glView.requestRender();
    }
}
