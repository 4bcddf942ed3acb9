/*
 * Click listener that removes the mapping activity's first selected item through
 * deleteFirstSelected and then requests a render of the view.
 */
package com.pellevex.activity;

import android.view.View;

class MappingRefreshClickListener implements View.OnClickListener {
    final MappingActivity activity;
    MappingRefreshClickListener(MappingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.deleteFirstSelected();
        activity.glView.requestRender();
    }
}
