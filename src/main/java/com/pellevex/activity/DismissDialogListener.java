/*
 * Click handler that closes the surface view's inspect dialog, which must already exist when the
 * click arrives.
 */
package com.pellevex.activity;

import android.view.View;

class DismissDialogListener implements View.OnClickListener
{
    final DiagramSurfaceView owner;

    DismissDialogListener(DiagramSurfaceView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.inspectDialog.dismiss();
    }
}
