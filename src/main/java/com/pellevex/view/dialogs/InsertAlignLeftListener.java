/*
 * Inserts an alignment marker plus newline at the cursor: ".start." for polyline shapes, ".al."
 * otherwise, so the marker sits on its own line before any following text.
 */
package com.pellevex.view.dialogs;

import android.view.View;

import app.shape2.PolylineShape;

class InsertAlignLeftListener implements View.OnClickListener {
    final EditTextDialog owner;

    InsertAlignLeftListener(EditTextDialog editTextDialog) {
        owner = editTextDialog;
    }

    @Override
    public void onClick(View view) {
        int start = owner.editText.getSelectionStart();
        if(owner.shape instanceof PolylineShape) {
            owner.editText.getText().insert(start, ".start.\n");
        }
        else{
            owner.editText.getText().insert(start, ".al.\n");
        }
    }
}
