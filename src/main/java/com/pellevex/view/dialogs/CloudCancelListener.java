/*
 * Dismisses the cloud import dialog on click; no listing, import or download is started from here.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class CloudCancelListener implements View.OnClickListener {

    final CloudImportDialog dialog;

    CloudCancelListener(CloudImportDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
