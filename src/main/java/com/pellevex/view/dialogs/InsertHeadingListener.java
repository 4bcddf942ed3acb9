/*
 * Inserts the ".h." marker at the selection start; selected text is neither wrapped nor replaced,
 * e.g. selection 2..6 inserts at 2.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class InsertHeadingListener implements View.OnClickListener {
    final EditTextDialog owner;

    InsertHeadingListener(EditTextDialog editTextDialog) {
        owner = editTextDialog;
    }

    @Override
    public void onClick(View view1) {
        int start = owner.editText.getSelectionStart();
        int end = owner.editText.getSelectionEnd();
        owner.editText.getText().insert(start, ".h.");
    }
}
