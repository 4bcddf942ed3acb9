/*
 * Opens the dialog's icon picker for its text field when the view this listener is attached to is
 * tapped.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class AttachClickListener implements View.OnClickListener {

    final EditTextDialog owner;

    AttachClickListener(EditTextDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showIconDialog(owner.editText);
    }

}
