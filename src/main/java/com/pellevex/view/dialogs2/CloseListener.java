/*
 * Closes the attachment dialog it was built with, without saving anything typed into the dialog's
 * fields.
 */
package com.pellevex.view.dialogs2;

import android.view.View;

class CloseListener implements android.view.View.OnClickListener
{
    final AttachmentDialog dialog;


    CloseListener(AttachmentDialog dialog)
    {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
