/*
 * Edits a custom theme's name and six colors, with a live preview canvas. The caller sets
 * customTheme, themeSet, editable and optionally themeListener before showing the dialog.
 * onCreateView fills the name field and the fill, stroke, text, connector, background and grid
 * swatches from customTheme, and gives each swatch a click listener. The grid listener calls
 * showColorPicker, whose CustomColorDialog reports back through ColorPickerCallback. That callback
 * calls refreshTheme, which repaints the canvas and every swatch from customTheme. Commit goes
 * through ThemeCommitClickListener, which validates, saves into themeSet and notifies
 * themeListener.
 */
package com.pellevex.view.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import app.drawable.DrawableIds;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.theme.Theme;
import app.theme.Theme2;
import app.theme.ThemeColor;
import app.theme.ThemeLibrary;

import com.pellevex.android.view.ThemeCanvasView;

import java.util.ArrayList;

public class ThemeDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.custom_theme_overlay, container);

        // Tapping outside cancels the dialog without running the commit listener, so nothing is
        // saved.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);


        // Set up NAME TEXT //
        EditText nameField = (EditText) view.findViewById(ViewIds.customThemeName);
        // customTheme must be set before the dialog is shown; nothing here checks it for null.
        nameField.setText(customTheme.getName());

        // When editable is false the field is read-only, so a commit keeps the theme's current
        // name.
        if (editable) {
            nameField.setEnabled(true);
            nameField.setFocusable(true);
        } else {
            nameField.setEnabled(false);
            nameField.setFocusable(false);
        }

        // Set Fill Color //
        ImageView fill = (ImageView) view.findViewById(ViewIds.customThemeFill);
        // A null or transparent color gets the clear-color drawable instead of toArgb, so a null
        // color is never converted. The same test is repeated for every swatch here and in
        // refreshTheme.
        if (customTheme.getFillColor() != null && !customTheme.getFillColor().isTransparent()) {
            fill.setBackgroundColor(customTheme.getFillColor().toArgb());
        } else {
            fill.setBackgroundResource(DrawableIds.clear_color_repeat_bg);
        }
        

        fill.setOnClickListener((new FillColorClickListener(this)));



        // Set Stroke Color //
        View stroke = view.findViewById(ViewIds.customThemeStroke);
        if (customTheme.getDefaultColor() != null && !customTheme.getDefaultColor().isTransparent()) {
            stroke.setBackgroundColor(customTheme.getDefaultColor().toArgb());

        } else {
            stroke.setBackgroundResource(DrawableIds.clear_color_repeat_bg);
        }


        stroke.setOnClickListener((new StrokeColorClickListener(this)));


        // Set Text Color //
        View textColor = view.findViewById(ViewIds.customThemeText);
        if (customTheme.getTextColor() != null && !customTheme.getTextColor().isTransparent()) {
            textColor.setBackgroundColor(customTheme.getTextColor().toArgb());

        } else {
            textColor.setBackgroundResource(DrawableIds.clear_color_repeat_bg);
        }

        textColor.setOnClickListener((new TextColorClickListener(this)));


        // Set Connector Color //
        View connectorColor = view.findViewById(ViewIds.customThemeConnector);
        if (customTheme.getConnectorColor() != null && !customTheme.getConnectorColor().isTransparent()) {
            connectorColor.setBackgroundColor(customTheme.getConnectorColor().toArgb());

        } else {
            connectorColor.setBackgroundResource(DrawableIds.clear_color_repeat_bg);
        }


        connectorColor.setOnClickListener((new ConnectorColorClickListener(this)));

        // Set Background Color //
        View backgroundColor = view.findViewById(ViewIds.customThemeBackground);
        if (customTheme.getBackgroundColor() != null && !customTheme.getBackgroundColor().isTransparent()) {
            backgroundColor.setBackgroundColor(customTheme.getBackgroundColor().toArgb());
        } else {
            backgroundColor.setBackgroundResource(DrawableIds.clear_color_repeat_bg);
        }


         backgroundColor.setOnClickListener((new BackgroundColorClickListener(this)));


        // Set Grid Color //
        View gridColor = view.findViewById(ViewIds.customThemeGrid);
        if (customTheme.getGridColor() != null && !customTheme.getGridColor().isTransparent()) {
            gridColor.setBackgroundColor(customTheme.getGridColor().toArgb());
        } else {
            gridColor.setBackgroundResource(DrawableIds.clear_color_repeat_bg);
        }

        // Opens the color picker on the grid color; the pick comes back through refreshTheme.
        gridColor.setOnClickListener(new ThemeGridClickListener(this));


        // The canvas must be assigned before applyTheme, which returns early while it is null and
        // would leave the preview unpainted.
        canvas = (ThemeCanvasView)view.findViewById(ViewIds.themeCanvasId);
        applyTheme(customTheme);

        // setup dialog buttons
        view.findViewById(ViewIds.optionCommit).setOnClickListener(new ThemeCommitClickListener(this, nameField));

        // Cancel Button
        view.findViewById(ViewIds.optionCancel).setOnClickListener(new ThemeCancelClickListener(this));




        return view;
    }



    /**
     * Preview view; it stays null until onCreateView, and both painting methods return early
     * without it.
     */
    private ThemeCanvasView canvas;
    /**
     * Theme being edited. The commit listener writes the name into this object and passes the same
     * object to saveLibrary and onThemeChanged.
     */
    public Theme2 customTheme;
    /**
     * Supplies the picker's palettes and receives saveLibrary; if it is null, commit only
     * dismisses, and showColorPicker needs it set.
     */
    public ThemeLibrary themeSet;
    /**
     * Optional; when it is null, a commit still saves but notifies no one.
     */
    public ThemeChangeListener themeListener;
    private ArrayList<String> pendingNames = new ArrayList<>();
    /**
     * Enables the name field and the duplicate-name check, and is passed to saveLibrary and
     * onThemeChanged.
     */
    public boolean editable = true;



    /**
     * Receives the saved theme after commit; changePending carries the dialog's editable flag.
     */
    public static interface ThemeChangeListener {

        void onThemeChanged(Theme theme, boolean changePending);
    }

    /**
     * Paints the preview from any given theme by copying its six colors into the canvas fields;
     * invalidate() then requests a redraw with them.
     */
    private void applyTheme(Theme theme) {
        if(canvas == null) {
            return;
        }

        canvas.backgroundColor = theme.getBackgroundColor();
        canvas.labelColor = theme.getTextColor();
        canvas.circleFillColor = theme.getFillColor();
        canvas.circleStrokeColor = theme.getDefaultColor();
        canvas.lineColor = theme.getConnectorColor();
        canvas.gridColor = theme.getGridColor();

        canvas.invalidate();

    }

    /**
     * Repaints the preview and all six swatches from customTheme after a color pick. It must run
     * only while the dialog's view exists, because the swatches are looked up through getView().
     */
    final void refreshTheme() {
        if(canvas == null) {
            return;
        }

        canvas.backgroundColor = customTheme.getBackgroundColor();
        canvas.labelColor = customTheme.getTextColor();
        canvas.circleFillColor = customTheme.getFillColor();
        canvas.circleStrokeColor = customTheme.getDefaultColor();
        canvas.lineColor = customTheme.getConnectorColor();
        canvas.gridColor = customTheme.getGridColor();

        canvas.invalidate();


        ImageView fill = (ImageView) getView().findViewById(ViewIds.customThemeFill);
        if (customTheme.getFillColor() != null && !customTheme.getFillColor().isTransparent()) {
            fill.setBackgroundColor(customTheme.getFillColor().toArgb());
        } else {
            fill.setBackgroundResource(DrawableIds.clear_color_repeat_bg);
        }



        // Set Stroke Color //
        View stroke = getView().findViewById(ViewIds.customThemeStroke);
        if (customTheme.getDefaultColor() != null && !customTheme.getDefaultColor().isTransparent()) {
            stroke.setBackgroundColor(customTheme.getDefaultColor().toArgb());

        } else {
            stroke.setBackgroundResource(DrawableIds.clear_color_repeat_bg);
        }



        // Set Text Color //
        View textColor = getView().findViewById(ViewIds.customThemeText);
        if (customTheme.getTextColor() != null && !customTheme.getTextColor().isTransparent()) {
            textColor.setBackgroundColor(customTheme.getTextColor().toArgb());

        } else {
            textColor.setBackgroundResource(DrawableIds.clear_color_repeat_bg);

        }


        // Set Connector Color //
        View connectorColor = getView().findViewById(ViewIds.customThemeConnector);
        if (customTheme.getConnectorColor() != null && !customTheme.getConnectorColor().isTransparent()) {
            connectorColor.setBackgroundColor(customTheme.getConnectorColor().toArgb());

        } else {
            connectorColor.setBackgroundResource(DrawableIds.clear_color_repeat_bg);
        }



        // Set Background Color //
        View backgroundColor = getView().findViewById(ViewIds.customThemeBackground);
        if (customTheme.getBackgroundColor() != null && !customTheme.getBackgroundColor().isTransparent()) {
            backgroundColor.setBackgroundColor(customTheme.getBackgroundColor().toArgb());
        } else {
            backgroundColor.setBackgroundResource(DrawableIds.clear_color_repeat_bg);
        }


        // Set Grid Color //
        View gridColor = getView().findViewById(ViewIds.customThemeGrid);
        if (customTheme.getGridColor() != null && !customTheme.getGridColor().isTransparent()) {
            gridColor.setBackgroundColor(customTheme.getGridColor().toArgb());
        } else {
            gridColor.setBackgroundResource(DrawableIds.clear_color_repeat_bg);
        }


    }


    /**
     * Opens CustomColorDialog on the activity's fragment manager. It passes themeSet's palettes,
     * the theme being edited, the current color as the first selection and the slot to change.
     * ColorPickerCallback calls refreshTheme when the picker reports done. themeSet and
     * getActivity() must both be non-null here.
     */
    final void showColorPicker(ThemeColor color, CustomColorDialog.ColorTarget target) {
        CustomColorDialog paletteDialog = new CustomColorDialog();
        paletteDialog.palettes = themeSet.getPalettes();
        paletteDialog.shape = customTheme;
        paletteDialog.selectedColor = color;
        paletteDialog.target = target;
        paletteDialog.callback = new ColorPickerCallback(this);
        paletteDialog.show(getActivity().getSupportFragmentManager(), "custom_color_dialog");
    }



}
