/*
 * Receives an icon name from the picker and inserts it, wrapped in dots, at the cursor: "fa-star"
 * becomes ".fa-star.".
 */
package com.pellevex.view.dialogs;

import android.widget.EditText;

class InsertTagListener implements IconPickerDialog.IconSelectionListener {

    final EditTextDialog owner;
    final EditText editText;

    InsertTagListener(EditTextDialog owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onIconSelected(String name) {
        int pos = editText.getSelectionStart();
        editText.getText().insert(pos, "." + name + ".");
    }

}
