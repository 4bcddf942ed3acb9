/*
 * Click handler that makes a click on its view open the mapping activity's shape style dialog.
 */
package com.pellevex.activity;

import android.view.View;

class MappingSecondaryClickListener implements View.OnClickListener {

    final MappingActivity mappingActivity;

    MappingSecondaryClickListener(MappingActivity activity) {
        mappingActivity = activity;
    }

    @Override
    public void onClick(View view) {
        mappingActivity.showShapeStyleDialog();
    }

}
