/*
 * Inserts the ".div." marker and a newline at the cursor of the dialog's text field, leaving any
 * selected text in place.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class InsertDivTagListener implements View.OnClickListener {

    final EditTextDialog owner;

    InsertDivTagListener(EditTextDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int pos = owner.editText.getSelectionStart();
        owner.editText.getText().insert(pos, ".div.\n");
    }
}
