package com.pellevex.activity;

import android.view.View;

/**
 * Click listener that leaves the drawing screen through the activity's exitToHome.
 */
class DrawHomeClickListener implements View.OnClickListener {
    final DrawingActivity activity;
    DrawHomeClickListener(DrawingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.exitToHome();
    }
}
