/*
 * Click handler that makes a click on its view ask the mapping activity to load an image.
 */
package com.pellevex.activity;

import android.view.View;

class MappingPrimaryClickListener implements View.OnClickListener {

    final MappingActivity mappingActivity;

    MappingPrimaryClickListener(MappingActivity activity) {
        mappingActivity = activity;
    }

    @Override
    public void onClick(View view) {
        mappingActivity.loadImage();
    }
}
