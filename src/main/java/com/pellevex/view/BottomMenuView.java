/*
 * Bottom menu overlay. Its content is inflated from one of two layouts and pinned to the bottom
 * end or bottom start, following AppSettings.bottomMenuRight. The constructor builds it once;
 * rebuildLayout has to run again after that setting changes. The other methods only switch
 * visibility.
 */
package com.pellevex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;

import com.pellevex.data.AppSettings;

public class BottomMenuView extends RelativeLayout {

    public int menuPosition = 0;

    public BottomMenuView(Context context) {
        super(context);
        rebuildLayout();
    }


    public View findChild(int viewId) {
        return findViewById(viewId);
    }

    /**
     * Expects both ids to be present in whichever layout was inflated.
     */
    public void hideTrackpad() {
        View pan_zoom_trackpad=findViewById(ViewIds.pan_zoom_trackpad);
        pan_zoom_trackpad.setVisibility(GONE);
        View pan_zoom_slider=findViewById(ViewIds.pan_zoom_slider);
        pan_zoom_slider.setVisibility(GONE);
    }

    public void rebuildLayout() {
        // Clearing first stops repeated rebuilds from stacking one menu on another.
        this.removeAllViews();
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        if (AppSettings.bottomMenuRight) {
            view = inflater.inflate(LayoutRes.drawmenu_bottom_right_overlay, null);
        } else {
            view = inflater.inflate(LayoutRes.drawmenu_bottom_overlay, null);
        }
        this.addView(view);

        // inflate with a null root gives the view no layout params, so these params place it
        // inside this RelativeLayout.
        LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (AppSettings.bottomMenuRight) {
            params.addRule(ALIGN_PARENT_END);
        } else {
            params.addRule(ALIGN_PARENT_START);
        }
        params.addRule(ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(params);
    }


    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void showTrackpad() {
        View pan_zoom_trackpad=findViewById(ViewIds.pan_zoom_trackpad);
        pan_zoom_trackpad.setVisibility(VISIBLE);
        View pan_zoom_slider=findViewById(ViewIds.pan_zoom_slider);
        pan_zoom_slider.setVisibility(VISIBLE);

    }

    public void hide() {
        this.setVisibility(GONE);
    }
}
