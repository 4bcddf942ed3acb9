/*
 * Closes the cloud provider picker on a tap, without calling the selection listener.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class CloudOptionCancelListener implements View.OnClickListener {

    final CloudOptionDialog dialog;

    CloudOptionCancelListener(CloudOptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
