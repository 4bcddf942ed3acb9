/*
 * Handles taps on the link button of the cloud export dialog. It reads the dialog's link state and
 * either resets the form controls or closes the dialog.
 */
package com.pellevex.view.dialogs2;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

class DropboxLinkListener implements android.view.View.OnClickListener
{
    final ExportCloudDialog dialog;
    final Button linkButton;
    final LinearLayout detailsLayout;
    final Button commitButton;

    DropboxLinkListener(ExportCloudDialog dialog, Button linkButton, LinearLayout detailsLayout, Button commitButton) {
        this.dialog = dialog;
        this.linkButton = linkButton;
        this.detailsLayout = detailsLayout;
        this.commitButton = commitButton;
    }


    @Override
    public void onClick(View view)
    {
        // With no LinkStatus assigned on the dialog, a tap does nothing at all.
        if(dialog.linkState != null)
        {
            // While not linked, the button goes back to the link prompt and the details and commit
            // button are hidden, matching the unlinked layout ExportCloudDialog builds; once
            // linked, the tap just closes the dialog.
            if(!dialog.linkState.isLinked())
            {
                linkButton.setText("Link with " + dialog.accountLabel);
                detailsLayout.setVisibility(View.GONE);
                commitButton.setVisibility(View.GONE);
            }
            else
            {
                dialog.dismiss();
            }
        }
    }
}
