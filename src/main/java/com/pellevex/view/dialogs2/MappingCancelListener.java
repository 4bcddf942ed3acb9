/*
 * Dismisses the mapping export dialog without building settings or calling its export callback.
 */
package com.pellevex.view.dialogs2;

import android.view.View;

class MappingCancelListener implements android.view.View.OnClickListener
{
    final ExportMappingDialog dialog;


    MappingCancelListener(ExportMappingDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
