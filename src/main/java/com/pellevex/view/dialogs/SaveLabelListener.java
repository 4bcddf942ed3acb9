/*
 * Saves the label: reads the field's current text, passes it with the dialog's shape, changed flag
 * and style to the callback when one is set, then closes the dialog.
 */
package com.pellevex.view.dialogs;

import android.view.View;
import android.widget.EditText;

import app.drawable.ViewIds;

class SaveLabelListener implements View.OnClickListener {
    final EditTextDialog owner;
    final View dialogView;
    SaveLabelListener(EditTextDialog editTextDialog, View result_window) {
        owner = editTextDialog;
        dialogView = result_window;
    }
    @Override
    public void onClick(View view) {
        EditText editText = (EditText)dialogView.findViewById(ViewIds.editLabel);
        // A null text becomes a null label, not an empty string.
        String label = editText.getText() != null ? editText.getText().toString() : null;
        EditTextDialog.EditCallback cBack = owner.callback;
        if(cBack != null){
            cBack.onEdited(owner.shape, label, owner.changed, owner.style);
        }
        owner.dismiss();
    }
}
