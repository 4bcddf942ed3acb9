/*
 * Closes the cloud export dialog without building any settings or running its export callback.
 */
package com.pellevex.view.dialogs2;

import android.view.View;

class ExportCancelListener implements android.view.View.OnClickListener
{
    final ExportCloudDialog dialog;


    ExportCancelListener(ExportCloudDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
