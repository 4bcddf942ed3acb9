/*
 * Click listener on the mapping screen that opens the attachment dialog through the activity's
 * showAttachmentDialog.
 */
package com.pellevex.activity;

import android.view.View;

class MappingHomeClickListener implements View.OnClickListener {
    final MappingActivity activity;
    MappingHomeClickListener(MappingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.showAttachmentDialog();
    }
}
