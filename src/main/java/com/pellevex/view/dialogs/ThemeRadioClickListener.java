/*
 * Click handler for the theme radios built in onCreateView. It paints the chosen theme's colours
 * into the preview canvas, redraws it, and shows the edit button only for custom themes.
 */
package com.pellevex.view.dialogs;

import android.view.View;

import app.theme.Theme;

import com.pellevex.android.view.ThemeCanvasView;

class ThemeRadioClickListener implements View.OnClickListener {

    final Theme theme;
    final View editView;
    final ThemeCanvasView canvas;
    final ThemeDialog2 dialog;

    ThemeRadioClickListener(ThemeDialog2 dialog, ThemeCanvasView view, Theme t, View ev) {
        this.dialog = dialog;
        this.canvas = view;
        this.theme = t;
        this.editView = ev;
    }

    @Override
    public void onClick(View arg0) {
        canvas.backgroundColor = theme.getBackgroundColor();
        canvas.labelColor    = theme.getTextColor();
        canvas.circleFillColor = theme.getFillColor();
        canvas.circleStrokeColor = theme.getDefaultColor();
        canvas.lineColor = theme.getConnectorColor();
        canvas.gridColor = theme.getGridColor();
        // Required because only the colour fields change; without it the preview keeps showing the
        // previous theme until something else redraws it.
        canvas.invalidate();
        // GONE rather than INVISIBLE, so the hidden edit button takes up no layout space.
        if(theme.isCustom())
            editView.setVisibility(View.VISIBLE);
        else
            editView.setVisibility(View.GONE);
    }
}
