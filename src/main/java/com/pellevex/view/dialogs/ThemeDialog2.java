/*
 * Theme chooser dialog. onCreateView builds one radio button per library theme, using the loop
 * index as the button id and appending the theme name to themeNames at the same index, so
 * listeners can map a checked id back to a name. Radio clicks repaint the preview canvas. The new
 * and edit buttons open a ThemeDialog through showThemeEditor, whose saves return through
 * ThemeSaveForwarder into addSavedTheme. Commit reports the grid, theme-name and checkbox choices
 * to commitListener.
 */
package com.pellevex.view.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.theme.Theme;
import app.theme.Theme2;
import app.theme.ThemeLibrary;

import com.pellevex.android.view.ThemeCanvasView;

import java.util.ArrayList;

public class ThemeDialog2 extends DialogFragment {


    public interface CommitListener {
        void onCommit(boolean showGrid, String selectedTheme, boolean setDefault, boolean resetColor);
    }


    /**
     * Called once per commit click, just before the dialog is dismissed; it may be null.
     */
    public CommitListener commitListener;

    /**
     * May be null, in which case no theme radios are built and commit reports Plain_Theme.
     */
    public ThemeLibrary themes;
    /**
     * Index i holds the name of the radio whose id is i.
     */
    ArrayList<String> themeNames = new ArrayList<>();

    /**
     * When false, the hide-grid radio starts checked.
     */
    public boolean gridShown = true;

    public void showThemeEditor(Theme copy, boolean copied) {
        // Only Theme2 instances reach the editor; any other theme is ignored without notice.
        if(!(copy instanceof Theme2)) {
            return;
        }
        Theme2 newTheme = new Theme2();
        newTheme.copyFrom(copy);
        newTheme.setSelected(true);
        ThemeDialog dialog = new ThemeDialog();
        dialog.themeSet = themes;
        dialog.themeListener = new ThemeSaveForwarder(this);

        // A new theme edits a selected copy, while editing hands the editor the library's own
        // object.
        if(copied) {
            dialog.customTheme = newTheme;
        } else {
            dialog.customTheme = (Theme2) copy;
        }

        // Editable only for new copies: the new-theme button passes copied true and the edit
        // button passes false.
        dialog.editable = copied;
        dialog.show(getActivity().getSupportFragmentManager(), "custom_theme_dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.option_overlay, container);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        RadioButton hideGridRadio = (RadioButton) root.findViewById(ViewIds.radioHideGrid);
        if(!gridShown)
            hideGridRadio.setChecked(true);

        ThemeCanvasView canvas = (ThemeCanvasView) root.findViewById(ViewIds.themeCanvasId);
        RadioGroup styleGroup = (RadioGroup) root.findViewById(ViewIds.radioStyleType);
        final View editView = root.findViewById(ViewIds.editCustomTheme);



        if(themes != null)
        {
            // Cleared so that a rebuilt view does not append names after those of an earlier build
            // and shift the id-to-name mapping.
            themeNames.clear();
            // radio button ids are the indexes into themeNames
            int count = 0;
            // The iteration order of getThemes().values() fixes both the radio ids and the
            // themeNames order, so both must come from this one pass.
            for(Theme defaultTheme : themes.getThemes().values())
            {
                themeNames.add(defaultTheme.getName());
                RadioButton style = new RadioButton(getActivity());
                style.setId(count);
                style.setText(defaultTheme.getDescription());
                style.setOnClickListener(new ThemeRadioClickListener(this, canvas, defaultTheme, editView));
                styleGroup.addView(style);
                // The current theme's colours go into the preview and its radio is checked, so the
                // dialog opens showing the active theme.
                if(themes.isCurrentTheme(defaultTheme.getName()))
                {

                    canvas.backgroundColor = defaultTheme.getBackgroundColor();
                    canvas.labelColor    = defaultTheme.getTextColor();
                    canvas.circleFillColor = defaultTheme.getFillColor();
                    canvas.circleStrokeColor = defaultTheme.getDefaultColor();
                    canvas.lineColor = defaultTheme.getConnectorColor();
                    canvas.gridColor = defaultTheme.getGridColor();
                    canvas.invalidate();

                    style.setChecked(true);
                    if(defaultTheme.isCustom())
                        editView.setVisibility(View.VISIBLE);
                    else
                        editView.setVisibility(View.GONE);
                }
                count++;
            }
        }


        CheckBox defaultCheck = (CheckBox) root.findViewById(ViewIds.optionCheckDefault);
        CheckBox  resetColorCheck =  (CheckBox) root.findViewById(ViewIds.optionResetColor);

        root.findViewById(ViewIds.createNewTheme).setOnClickListener(new NewThemeListener(this, styleGroup));
        editView.setOnClickListener(new EditThemeListener(this, styleGroup));

        root.findViewById(ViewIds.optionCommit).setOnClickListener(new CommitThemeListener(this, hideGridRadio, defaultCheck, resetColorCheck, styleGroup));

        root.findViewById(ViewIds.optionCancel).setOnClickListener(new CancelThemeListener(this));


        return root;
    }

    public void addSavedTheme(Theme theme, boolean custom) {
        ThemeCanvasView canvas = (ThemeCanvasView) this.getView().findViewById(ViewIds.themeCanvasId);
        if(canvas == null)
            return;

        // A non-custom save only repaints the preview; no radio or name is added.
        if(!custom) {
            canvas.backgroundColor = theme.getBackgroundColor();
            canvas.labelColor    = theme.getTextColor();
            canvas.circleFillColor = theme.getFillColor();
            canvas.circleStrokeColor = theme.getDefaultColor();
            canvas.lineColor = theme.getConnectorColor();
            canvas.gridColor = theme.getGridColor();
            canvas.invalidate();
        }

        View editView = this.getView().findViewById(ViewIds.editCustomTheme);

        RadioGroup styleGroup = (RadioGroup) this.getView().findViewById(ViewIds.radioStyleType);
        if(custom) {

            // Appended so themeNames stays aligned with the radio ids for the new button.
            themeNames.add(theme.getName());

            // Uses the library size, so id count - 1 matches the new themeNames index only when
            // the library already holds this theme; for example, 5 themes give id 4.
            int count = themes.getThemes().values().size();

            RadioButton style = new RadioButton(getActivity());
            style.setId(count - 1);
            style.setText(theme.getDescription());
            style.setOnClickListener(new ThemeAddedClickListener(this, canvas, theme, editView));
            styleGroup.addView(style);
            // A saved theme that is now current gets checked, and its custom flag decides whether
            // the edit button shows.
            if(themes.isCurrentTheme(theme.getName())) {
                style.setChecked(true);
                if(theme.isCustom())
                    editView.setVisibility(View.VISIBLE);
                else
                    editView.setVisibility(View.GONE);
            }
        }

    }


}
