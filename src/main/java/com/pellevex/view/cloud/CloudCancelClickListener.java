/*
 * Closes the cloud dialog. It does not undo a drive choice, because the select listeners apply
 * that at click time.
 */
package com.pellevex.view.cloud;

import android.view.View;

class CloudCancelClickListener implements View.OnClickListener {
    final CloudManageDialog owner;

    CloudCancelClickListener(CloudManageDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        owner.dismiss();
    }
}
