/*
 * Inserts an alignment marker plus newline at the cursor: ".mid." for polyline shapes, ".ac."
 * otherwise, so the marker sits on its own line before any following text.
 */
package com.pellevex.view.dialogs;

import android.view.View;

import app.shape2.PolylineShape;

class InsertAlignCenterListener implements View.OnClickListener {
    final EditTextDialog owner;

    InsertAlignCenterListener(EditTextDialog editTextDialog) {
        owner = editTextDialog;
    }

    @Override
    public void onClick(View view) {
        int start = owner.editText.getSelectionStart();

        if(owner.shape instanceof PolylineShape) {
            owner.editText.getText().insert(start, ".mid.\n");
        }
        else{
            owner.editText.getText().insert(start, ".ac.\n");
        }
    }
}
