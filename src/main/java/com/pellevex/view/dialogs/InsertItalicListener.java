/*
 * Inserts the ".i." marker at the selection start; selected text is not wrapped or replaced, e.g.
 * selection 2..6 inserts at 2.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class InsertItalicListener implements View.OnClickListener {
    final EditTextDialog owner;
    InsertItalicListener(EditTextDialog editTextDialog) {
        owner = editTextDialog;
    }
    @Override
    public void onClick(View view) {
        int start = owner.editText.getSelectionStart();
        int end = owner.editText.getSelectionEnd();
        owner.editText.getText().insert(start, ".i.");
    }
}
