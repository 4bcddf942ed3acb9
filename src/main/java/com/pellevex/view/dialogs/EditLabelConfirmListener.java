/*
 * Runs when the label editor's CustomEditText reports a back event: it reads the edited label and
 * hands it, together with the dialog's shape, changed flag and style, to the dialog's callback
 * before closing.
 */
package com.pellevex.view.dialogs;

import android.view.View;
import android.widget.EditText;

import app.drawable.ViewIds;

import com.pellevex.android.view.CustomEditText;

class EditLabelConfirmListener implements CustomEditText.BackEventListener {

    final EditTextDialog dialog;
    final View view;

    EditLabelConfirmListener(EditTextDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void execute() {
        EditText edit1 = (EditText) view.findViewById(ViewIds.editLabel);
        String label = null;
        if (edit1.getText()!= null) {
            label = edit1.getText().toString();
        }

        if (dialog.callback != null) {
            dialog.callback.onEdited(dialog.shape, label, dialog.changed, dialog.style);
        }
        dialog.dismiss();
    }

}
