/*
 * Saves the attachment note from its name and path fields and closes the dialog. The type is 1
 * when the radio button is checked (linked document) and 2 otherwise (web address); unlike the
 * open button, it saves without checking for changes.
 */
package com.pellevex.view.dialogs2;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

class SaveFileListener implements android.view.View.OnClickListener
{
    final AttachmentDialog dialog;
    final RadioButton radioButton;
    final EditText nameField;
    final EditText pathField;


    SaveFileListener(AttachmentDialog dialog, RadioButton radioButton, EditText nameField, EditText pathField)
    {
        this.dialog = dialog;
        this.radioButton = radioButton;
        this.nameField = nameField;
        this.pathField = pathField;
    }


    @Override
    public void onClick(View view)
    {
        // 1 = linked document, 2 = web address
        int type = 2;
        if(radioButton.isChecked())
            type = 1;

        dialog.saveNote(nameField, pathField, type);
        dialog.dismiss();
    }
}
