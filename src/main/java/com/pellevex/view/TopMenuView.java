/*
 * Top-right menu overlay of floating action buttons, inflated from one layout. The constructor
 * measures the screen and marks the menu compact when it is narrower than 360 dp, then shows or
 * hides the project-home button. showButtons and hideButtons switch the editing buttons together
 * and recolor the lock button. In compact mode the home button takes the opposite state, so it
 * appears only while the editing buttons are hidden.
 */
package com.pellevex.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.drawable.ColorRes;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;

public class TopMenuView extends RelativeLayout {

    public int menuPosition = 0;
    public boolean compact=false;

    public TopMenuView(Context context) {
        super(context);
        // The context has to be an Activity, because it is cast to reach the window manager.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        int width= display.getWidth();
        int height= display.getHeight();
        int shortWidth = width > height ? height : width;

        DisplayMetrics metrics  = this.getResources().getDisplayMetrics();

        int barSize = shortWidth/10;


        if (width>400 && height>400 && width>480 && height>480
                && (metrics==null || ( metrics.densityDpi >= 320 && shortWidth>1000))) {
        } else if (metrics!=null && metrics.densityDpi>240) {
        }

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutRes.drawmenu_top_overlay, null);


        this.addView(view);

        // The view was inflated with a null root, so it takes its top-right placement from these
        // params.
        LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_TOP);
        view.setLayoutParams(params);

        if (metrics!=null) {
            // Width in dp is the pixel width divided by density. For example, 1080 px at 3.0 gives
            // 360 and stays full size, while 640 px at 2.0 gives 320 and turns compact.
            float dp = metrics.widthPixels/metrics.density;
            if (dp < 360) compact=true;
        }
        FloatingActionButton homeButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_projecthome);
        // When compact, the home button starts hidden; hideButtons shows it again.
        if (compact) {
            homeButton.hide();
        } else {
            homeButton.show();
        }

    }



    public View findChild(int viewId) {
        return findViewById(viewId);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * The lock button uses the normal background here and the selected background in hideButtons,
     * which marks the hidden state.
     */
    public void showButtons() {

        FloatingActionButton deleteButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_delete);
        FloatingActionButton redoButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_redo);
        redoButton.show();
        FloatingActionButton undoButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_undo);
        undoButton.show();
        FloatingActionButton paletteButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_palette);
        paletteButton.show();
        FloatingActionButton libButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_shape_library);
        libButton.show();
        FloatingActionButton helpButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_more_options);
        helpButton.show();
        if (compact) {
            FloatingActionButton homeButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_projecthome);
            homeButton.hide();
        }
        FloatingActionButton lockButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_lock);
        // getColor(int) turns the color resource into an ARGB value for the tint list.
        lockButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor( ColorRes.fa_button_background)));
    }

    public void hideButtons() {
        FloatingActionButton deleteButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_delete);
        deleteButton.hide();
        FloatingActionButton redoButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_redo);
        redoButton.hide();
        FloatingActionButton undoButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_undo);
        undoButton.hide();
        FloatingActionButton paletteButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_palette);
        paletteButton.hide();
        FloatingActionButton libButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_shape_library);
        libButton.hide();
        FloatingActionButton helpButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_more_options);
        helpButton.hide();
        if (compact) {
            FloatingActionButton homeButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_projecthome);
            homeButton.show();
        }
        FloatingActionButton lockButton=(FloatingActionButton)findViewById(ViewIds.draw_menu_lock);
        lockButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor( ColorRes.fa_button_background_selected)));
    }


}
