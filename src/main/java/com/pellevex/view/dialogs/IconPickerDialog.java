/*
 * Shows a full-screen grid of every FontAwesome glyph and reports the name of the one tapped.
 * onCreateView fills an IconAdapter with the glyph names, and each bound cell gets an
 * IconClickListener. A tap runs through the adapter's IconPickerHandler, which calls listener with
 * the name and closes the dialog. The toolbar's back arrow closes the dialog without a choice.
 */
package com.pellevex.view.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.drawable.DrawableIds;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.core.icons.FontAwesome;

import com.pellevex.view.library.FontLibraryFragment.IconGridAdapter;
import com.pellevex.view.util.VarColumnGridLayoutManager;
import com.pellevex.view.util.ViewUtils;

import java.util.ArrayList;
import java.util.Set;

public class IconPickerDialog extends DialogFragment {

    RecyclerView iconGrid;
    IconAdapter adapter;
    /**
     * Read when an icon is tapped; if it is left null, a tap only closes the dialog.
     */
    public IconSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle b) {
        View v = inflater.inflate(LayoutRes.fontawesome_picker_overlay, vg);

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Toolbar toolbar = (Toolbar) v.findViewById(ViewIds.fa_dialog_toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new IconPickerCloseListener(this));

        String[] headers = new String[]{ "FontAwesome Icons" };
        ArrayList<String[]> data = new ArrayList<>();

        // Names, not glyph strings, are passed around; each cell looks its glyph up again when it
        // is bound.
        Set<String> icons = FontAwesome.glyphs.keySet();
        data.add(FontAwesome.glyphs.keySet().toArray(new String[icons.size()]));

        iconGrid = (RecyclerView) v.findViewById(ViewIds.fa_icon_grid);
        iconGrid.setHasFixedSize(true);

        adapter = new IconAdapter();
        adapter.size = 64;
        // Icons follow the key set's iteration order, which depends on the map type behind
        // FontAwesome.glyphs.
        adapter.setIcons(icons.toArray(new String[icons.size()]));
        IconPickerHandler input = new IconPickerHandler(this);
        adapter.setListener(input);
        iconGrid.setAdapter(adapter);

        // 48dp converted to pixels is the cell width handed to VarColumnGridLayoutManager.
        int width = (int) ViewUtils.dpToPx(getActivity(), 48);
        iconGrid.setLayoutManager(new VarColumnGridLayoutManager(getActivity(), width));

        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Window window = getDialog().getWindow();
        // Fills the screen on both axes each time the dialog resumes.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    public interface IconSelectionListener {
        void onIconSelected(String name);
    }

    /**
     * Holds glyph names in the order given to setIcons; setIcons must run before the adapter is
     * attached, because getItemCount reads icons.length.
     */
    public static class IconAdapter extends RecyclerView.Adapter<IconGridAdapter.IconViewHolder> {

        private String[] icons;
        IconGridAdapter.IconTapListener listener;
        int size;

        @Override
        public int getItemCount() {
            return icons.length;
        }

        public void setListener(IconGridAdapter.IconTapListener listener) {
            this.listener = listener;
        }

        @Override
        public IconGridAdapter.IconViewHolder onCreateViewHolder(ViewGroup vg, int type) {
            LayoutInflater inflater = LayoutInflater.from(vg.getContext());
            // Inflates against the parent for layout params but with attachToRoot false, because
            // RecyclerView attaches the row itself.
            View view = inflater.inflate(LayoutRes.fa_text_layout, vg, false);
            return new IconGridAdapter.IconViewHolder(view);
        }

        public void setIcons(String[] icons) {
            this.icons = icons;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(IconGridAdapter.IconViewHolder holder, int pos) {

            String name = icons[pos];
            String str = FontAwesome.glyphs.get(name);
            // The cell shows the glyph, while the click listener keeps the name, which is what the
            // selection listener receives.
            holder.label.setText(str);
            holder.label.setOnClickListener(new IconClickListener(this, name));
        }
    }

}
