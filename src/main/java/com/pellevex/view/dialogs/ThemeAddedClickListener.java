/*
 * Click handler for theme radios added after a save. It copies the theme's six colours onto the
 * preview canvas, redraws it, and shows the edit button only for custom themes.
 */
package com.pellevex.view.dialogs;

import android.view.View;

import app.theme.Theme;

import com.pellevex.android.view.ThemeCanvasView;

class ThemeAddedClickListener implements View.OnClickListener {

    final Theme theme;

    final View editView;

    final ThemeCanvasView canvas;
    final ThemeDialog2 dialog;

    ThemeAddedClickListener(ThemeDialog2 d, ThemeCanvasView canvas, Theme theme, View editView) {
        this.dialog = d;
        this.canvas = canvas;
        this.theme = theme;
        this.editView = editView;
    }

    @Override
    public void onClick(View arg0) {
        canvas.backgroundColor = theme.getBackgroundColor();
        canvas.labelColor    = theme.getTextColor();
        canvas.circleFillColor = theme.getFillColor();
        canvas.circleStrokeColor = theme.getDefaultColor();
        canvas.lineColor = theme.getConnectorColor();
        canvas.gridColor = theme.getGridColor();
        // Needed so the preview redraws with the new colour fields; without it the canvas keeps
        // showing the old theme until something else redraws it.
        canvas.invalidate();
        if(theme.isCustom()) {
            editView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
        }
    }
}
