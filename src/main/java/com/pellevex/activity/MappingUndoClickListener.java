/*
 * Click listener that undoes one step on the mapping activity's undo manager, shows a short "Undo"
 * toast and requests a render. The toast appears whether or not anything was undone.
 */
package com.pellevex.activity;

import android.view.View;
import android.widget.Toast;

class MappingUndoClickListener implements View.OnClickListener {
    final MappingActivity activity;
    MappingUndoClickListener(MappingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

        activity.undoManager.undo();
        Toast.makeText(activity, "Undo ... ",Toast.LENGTH_SHORT).show();
        activity.glView.requestRender();

    }
}
