/*
 * Reports the checked provider to the picker's listener when commit is tapped, then closes the
 * picker in every case.
 */
package com.pellevex.view.dialogs;

import android.view.View;
import android.widget.RadioGroup;

import app.cloud.CloudProvider;

class CloudOptionCommitListener implements View.OnClickListener {

    final CloudOptionDialog dialog;
    final RadioGroup group;

    CloudOptionCommitListener(CloudOptionDialog dialog, RadioGroup group) {
        this.dialog = dialog;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        // retrieve selection
        int id = group.getCheckedRadioButtonId();
        // The group returns -1 when nothing is checked; button ids were set to list positions, so
        // id 2 maps to options.get(2).
        if (id > -1) {
            CloudProvider provider = dialog.options.get(id);
            if (dialog.listener != null) {
                dialog.listener.onOptionSelected(provider);
            }
        }
        dialog.dismiss();
    }
}
