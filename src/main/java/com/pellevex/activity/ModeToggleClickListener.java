/*
 * Toggles between draw mode and edit mode when a floating action button is pressed. Edit mode
 * shows the copy and paste buttons and a selected tint. Every mode other than DRAW switches back
 * to draw mode. The selection is cleared on every toggle.
 */
package com.pellevex.activity;

import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import app.drawable.ColorRes;
import app.canvas.ui.Mode;

class ModeToggleClickListener implements View.OnClickListener {
    final DrawingActivity o;

    ModeToggleClickListener(DrawingActivity outer) {
        o = outer;
    }

    @Override
    public void onClick(View v) {
        // The listener must be attached to a FloatingActionButton, or this cast fails.
        final FloatingActionButton button = (FloatingActionButton) v;
        if (Mode.DRAW.equals(o.drawSettings.drawMode)) {
            // switch to edit mode
            o.drawSettings.drawMode = Mode.EDIT;
            o.setModeIcon("group");
            o.copyButton.show();
            o.pasteButton.show();
            button.setBackgroundTintList(ColorStateList.valueOf(o.getResources().getColor(ColorRes.fa_button_background_selected)));
        } else {
            // switch back to draw mode
            button.setBackgroundTintList(ColorStateList.valueOf(o.getResources().getColor(ColorRes.fa_button_background)));
            o.drawSettings.drawMode = Mode.DRAW;
            o.copyButton.hide();
            o.pasteButton.hide();
            o.setModeIcon("draw");
        }
        // Clearing the selection here means no selection carries over from one mode to the other.
        o.canvasView.getControlManager().clearSelection();
        o.canvasView.requestRender();
    }
}
