/*
 * Commits the mapping activity's inline text editor. It writes the typed text as the selected
 * item's name and reselects the item. It then hides the editor and keyboard, drops pan/zoom
 * tracking and requests a render.
 */
package com.pellevex.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.shape2.StyledRenderable;

class SearchClickListener implements View.OnClickListener {

    final MappingActivity activity;

    SearchClickListener(MappingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // ShowToolbarRunnable shows the note and delete buttons only while this flag is false.
        activity.mindMap.modified = false;
        if (activity.editText.getText()!=null) {
            activity.selectedItem.setName(activity.editText.getText().toString());

            if (!(activity.selectedItem instanceof StyledRenderable))
                activity.selectedItem.refresh();
            activity.editor.clearSelection();
            activity.editor.select(activity.selectedItem, activity.selectedItem.getCenter(), true);

        }
        activity.hideTextEditor();
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm!=null) {
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(activity.editText.getWindowToken(), 0);
            }
        }

        // Dropping the pan/zoom listener ends callbacks from the touch handler now that editing is
        // over.
        activity.touchHandler.panZoomListener = null;
        activity.glView.requestRender();
    }
}
