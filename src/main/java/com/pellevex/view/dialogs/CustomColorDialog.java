/*
 * Shows a color-choice dialog: picks from a palette view are previewed on a swatch and held in
 * selectedColor until the commit button writes them to the theme field named by target and calls
 * callback. Callers set shape, target, callback and optionally selectedColor and palettes before
 * the view is created, since onCreateView reads them once.
 */
package com.pellevex.view.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.theme.Theme;
import app.theme.ThemeColor;

import com.pellevex.view.ColorPaletteView;

import java.util.ArrayList;

public class CustomColorDialog extends DialogFragment {


    /**
     * When set, the colors of every inner list are merged by name into one palette; when null the
     * two built-in string palettes are used instead.
     */
    public ArrayList<ArrayList<ThemeColor>> palettes = null;

    static final String[] darkPalette = {"text_default","#c41411",  // red
            "#ad1457","#6a1b9a",
            "#4527a0","#283593",
            "#3b50ce", "#0277bd",
            "#00838f", "#00695c",
            "#056f00","#558b2f",
            "#9e9d24","#f9a825",
            "#ff8f00","#ef6c00",
            "#d84315","#4e342e",
            "#424242","#37474f",
    }; // blue grey

    static final String[] lightPalette = {"#ffffff",      // white
            "#f9bdbb","#f8bbd0",
            "#e1bee7","#d1c4e9",
            "#c5cae9","#d0d9ff","#d3e5fc",
            "#b2ebf2","#b2dfdb",
            "#a3e9a4", "#dcedc8",
            "#f0f4c3", "#fff9c4",
            "#ffecb3", "#ffe0b2",
            "#ffccbc", "#d7ccc8",
            "#f5f5f5", "#cfd8dc",
    }; // lighter blue grey

    private ArrayList<String> colorNames = new ArrayList<String>();
    public ThemeColor selectedColor;
    public Theme shape;
    /**
     * Defaults to NONE, which matches no branch in the confirm listener, so confirming without a
     * target leaves the theme untouched.
     */
    public ColorTarget target = ColorTarget.NONE;
    public ColorDialogCallback callback;
    public boolean dismissOnSelect = true;

    public enum ColorTarget {
        GRID, FILL, STROKE, TEXT, CONNECTOR,BACKGROUND,NONE
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View result_window = inflater.inflate(LayoutRes.custom_color_overlay, container);
        // Tapping outside closes the dialog like cancel, without applying the selection or calling
        // the callback.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        String[] palette_names = {"Dark Palette", "Light Palette"};
        ArrayList<String[]> palette_set = new ArrayList<String[]>();
        // Flattened in list order, e.g. palettes [[a,b],[c]] yield one name array {a,b,c} under
        // the single title.
        if(palettes != null) {
            ArrayList<String> names1 = new ArrayList<String>();
            for (ArrayList<ThemeColor> palette : this.palettes) {
                for(ThemeColor c : palette){
                    names1.add(c.name);
                }
            }
            palette_set.add(names1.toArray(new String[names1.size()]));
            palette_names = new String[1];

            palette_names[0] = "Color Palette";
        }
        else {
            palette_set.add(darkPalette);
            palette_set.add(lightPalette);
        }

        View colorPicker = result_window.findViewById(ViewIds.customColor);
        // A null selection falls back to ThemeColor.clear so the swatch always has a color to
        // paint.
        if(selectedColor == null) selectedColor = ThemeColor.clear;
        colorPicker.setBackgroundColor(selectedColor.toArgb());

        ColorPaletteView palette = (ColorPaletteView)result_window.findViewById(ViewIds.custom_color_palette);
        // The listener holds the swatch view so each pick repaints it immediately.
        palette.setOnColorSeletectedListener(new ColorSelectListener(this, colorPicker));

        result_window.findViewById(ViewIds.optionCommit).setOnClickListener(new ConfirmColorListener(this));
        result_window.findViewById(ViewIds.optionCancel).setOnClickListener(new CancelColorListener(this));
        return result_window;
    }

    public interface ColorDialogCallback{
        void onDone();
    }



}
