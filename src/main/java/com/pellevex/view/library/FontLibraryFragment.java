/*
 * Shows every FontAwesome glyph in a searchable grid so the user can tap or drag one into use.
 * onCreateView wires up a size spinner, the grid adapter and a search field. FontSearchWatcher
 * narrows the adapter's names, and FontSizeSpinnerListener stores the chosen size on the adapter.
 * The adapter's cells forward taps to FontIconSelectHandler and drags to IconDragListener. Taps
 * read the size from the spinner, while drags read it from the adapter.
 */
package com.pellevex.view.library;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.drawable.DrawableIds;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.core.icons.FontAwesome;

import com.pellevex.data.ApplicationData;
import com.pellevex.view.ShapeLibraryPanel;
import com.pellevex.view.util.VarColumnGridLayoutManager;
import com.pellevex.view.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Set;

public class FontLibraryFragment extends Fragment {
    /**
     * Weak link to the panel that switches library pages; the back arrow's listener reads it.
     */
    public WeakReference<ShapeLibraryPanel> host;
    @SuppressWarnings("FieldCanBeLocal")
    String[] iconSizes = new String[]{"normal", "large", "small"};
    RecyclerView iconGrid;
    FontLibraryFragment.IconGridAdapter iconAdapter;
    /**
     * Every glyph name, in the key order of FontAwesome.glyphs; each search filters from this full
     * set again.
     */
    Set<String> iconNames = FontAwesome.glyphs.keySet();
    /**
     * Receives tapped icons; taps are ignored while this is null.
     */
    public IconSelectionListener selectionListener;

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        @SuppressLint("ClickableViewAccessibility")
        DisplayMetrics dm = ApplicationData.displayMetrics;
        float scale = dm.density;

        View view = inflater.inflate(LayoutRes.fontawesome_library_fragment, container, false);

        Toolbar toolbar = view.findViewById(ViewIds.shape_library_toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new FontBackClickListener(this));

        ApplicationData application = (ApplicationData) this.getActivity().getApplication();

        Spinner spinner = view.findViewById(ViewIds.fontawesome_fontsize);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                this.getContext(),
                android.R.layout.simple_spinner_item,
                this.iconSizes
        );
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        // The spinner listener only updates the adapter's drag size; taps read the spinner
        // directly.
        spinner.setOnItemSelectedListener(new FontSizeSpinnerListener(this, spinner));

        iconGrid = view.findViewById(ViewIds.icon_search_grid);
        iconGrid.setHasFixedSize(true);

        this.iconAdapter = new FontLibraryFragment.IconGridAdapter();
        // Matches the spinner's first entry, normal, so drags carry 64 until another size is
        // chosen.
        this.iconAdapter.iconSize = 64;
        // The grid starts with every name; the search watcher later replaces this array.
        this.iconAdapter.setNames(this.iconNames.toArray(new String[0]));
        this.iconAdapter.setSelectionListener(new FontIconSelectHandler(this, spinner));
        this.iconGrid.setAdapter(this.iconAdapter);

        // 48 dp is converted to pixels and passed to VarColumnGridLayoutManager as the cell size.
        int iconSize = (int) ViewUtils.dpToPx(this.getActivity(), 48.0F);
        iconGrid.setLayoutManager(new VarColumnGridLayoutManager(getActivity(), iconSize));

        EditText searchField = view.findViewById(ViewIds.icon_search_field);
        searchField.clearFocus();
        searchField.addTextChangedListener(new FontSearchWatcher(this));

        return view;
    }

    /**
     * Receives the dotted icon name together with the size (32, 64 or 96) chosen when the icon was
     * tapped.
     */
    public interface IconSelectionListener {
        void onSelect(String iconName, int iconSize);
    }


    /**
     * Binds glyph names to text cells. Names must be set before the grid first asks for its count,
     * because getItemCount reads the array directly.
     */
    public static class IconGridAdapter extends RecyclerView.Adapter<FontLibraryFragment.IconGridAdapter.IconViewHolder> {


        /**
         * Set from outside; IconTapClickListener skips taps while it is null.
         */
        IconTapListener selectionListener;
        /**
         * Current size for drags, kept in step with the spinner by FontSizeSpinnerListener.
         */
        int iconSize;
        private String[] names;

        @Override
        public int getItemCount() {
            return this.names.length;
        }

        public void setSelectionListener(IconTapListener selectionListener) {
            this.selectionListener = selectionListener;
        }

        @Override
        public FontLibraryFragment.IconGridAdapter.IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.fa_text_layout, parent, false);
            FontLibraryFragment.IconGridAdapter.IconViewHolder vh = new FontLibraryFragment.IconGridAdapter.IconViewHolder(v);
            return vh;
        }

        /**
         * Does not notify the grid; callers call notifyDataSetChanged afterwards.
         */
        public void setNames(String[] names) {
            this.names = names;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(FontLibraryFragment.IconGridAdapter.IconViewHolder holder, int position) {
            // The cell shows the glyph text looked up from the name, not the name itself.
            String iconName = this.names[position];
            String iconText = FontAwesome.glyphs.get(iconName);
            holder.label.setText(iconText);
            // New listeners are made on each bind so that a recycled holder acts on the name it
            // now shows.
            holder.label.setOnClickListener(new IconTapClickListener(this, iconName));
            holder.label.setOnTouchListener(new IconDragListener(this, iconName, holder));
        }

        public interface IconTapListener {
            void onTap(String iconName);
        }

        public static class IconViewHolder extends RecyclerView.ViewHolder {
            public TextView label;
            public View container;

            /**
             * The typeface is set once per holder, so every bound cell draws its text in the icon
             * font.
             */
            public IconViewHolder(View view) {
                super(view);
                label = view.findViewById(ViewIds.fa_text);
                container = view.findViewById(ViewIds.fa_text_container);
                Typeface fontAwesome = ApplicationData.storage.iconTypeface;
                label.setTypeface(fontAwesome);
            }
        }

    }
}
