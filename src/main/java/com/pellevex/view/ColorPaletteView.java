/*
 * Color picker panel with three lists: a carousel of palette colors that scrolls without end, a
 * grid of shades for the centered color, and a grid of recently used colors from RecentHistory.
 * initViews sets them up. When the carousel stops, PaletteScrollListener swaps the shade grid to
 * the palette row at the centered position. Swatch clicks go through ColorClickListener to the
 * adapter's OnColorSelectedListener, which setOnColorSeletectedListener stores and passes on.
 * refreshRecent reloads the recent grid.
 */
package com.pellevex.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.drawable.DrawableIds;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.theme.ThemeColor;
import app.theme.ThemePalette;

import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.pellevex.data.ApplicationData;
import com.pellevex.data.RecentHistory;
import com.pellevex.view.util.CenterZoomLayoutManager;
import com.pellevex.view.util.VarColumnGridLayoutManager;
import com.pellevex.view.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorPaletteView extends LinearLayout {

    OnColorSelectedListener colorListener=null; // passed on to each new SwatchAdapter

    ArrayList<ThemeColor> palettes = new ArrayList();


    RecyclerView recentPalette;
    SwatchAdapter recentAdapter;

	public ColorPaletteView(Context context) {
		super(context);
        initViews();
	}


	private void initViews() {
        ApplicationData appData = (ApplicationData) getContext().getApplicationContext();
        // Gets the palette named materialdesign2014 from the document manager. Its colors fill the
        // carousel and its rows fill the shade grid.
        ThemePalette initPalette = appData.getDocumentManager().findPalette("materialdesign2014");
        palettes= initPalette.colors;

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(LayoutRes.color_palette_overlay, this); // inflates into this panel

		RecyclerView gradiant = (RecyclerView)v.findViewById(ViewIds.color_palette_gradient);
		RecyclerView colorGroups = (RecyclerView)v.findViewById(ViewIds.color_palette_group_picker);

        final CenterZoomLayoutManager layoutManager = new CenterZoomLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        // Starting in the middle lets the carousel scroll both ways, because GroupPickerAdapter
        // reports Integer.MAX_VALUE items.
        layoutManager.scrollToPosition(Integer.MAX_VALUE / 2);
        colorGroups.setLayoutManager(layoutManager);
        final CenterScrollListener listener = new CenterScrollListener();
        colorGroups.addOnScrollListener(listener);
        colorGroups.addOnScrollListener(new PaletteScrollListener(this, layoutManager, initPalette, gradiant));
        colorGroups.setAdapter(new GroupPickerAdapter(palettes));
        // Posting runs the snap helper setup on a later pass of the view's message queue.
        colorGroups.post(new SnapHelperRunnable(this, colorGroups));

        int pos = Integer.MAX_VALUE / 2;
        int colorPosition = pos % initPalette.colors.size();

        // Grid cells are 32 dp wide, and VarColumnGridLayoutManager receives this width in pixels.
        final int width = (int)ViewUtils.dpToPx(getContext(), 32);
        VarColumnGridLayoutManager lm = new VarColumnGridLayoutManager(getContext(), width);

        gradiant.setLayoutManager(lm);
        // Shows palette row 0 until PaletteScrollListener swaps in the row for the centered color.
        // The listener is copied from colorListener as it stands at this moment.
        SwatchAdapter gradientAdapter = new SwatchAdapter(initPalette.rows.get(0));
		gradientAdapter.listener= colorListener;
		gradiant.setAdapter(gradientAdapter);

        // Recently used :
		recentPalette = (RecyclerView) findViewById(ViewIds.recent_palette);
        VarColumnGridLayoutManager recentLm = new VarColumnGridLayoutManager(getContext(), (int)ViewUtils.dpToPx(getContext(), 32));
        recentPalette.setLayoutManager(recentLm);
        // Holds the list that RecentHistory returns; refreshRecent replaces it with a new one.
        recentAdapter = new SwatchAdapter(RecentHistory.getInstance().getItems());
        recentAdapter.listener= colorListener;
        recentPalette.setAdapter(recentAdapter);
    }

    /**
     * Sets the recent grid's listener directly. Shade grid adapters that PaletteScrollListener
     * builds later read colorListener when they are created.
     */
    public void setOnColorSeletectedListener(OnColorSelectedListener colorSelectedListener) {
        colorListener=colorSelectedListener;
        recentAdapter.listener=colorSelectedListener; // palette always exists on initializing panel..
    }

    /**
     * Re-reads RecentHistory into the recent grid and redraws every swatch.
     */
    public void refreshRecent() {
        recentAdapter.colors = RecentHistory.getInstance().getItems();
        recentAdapter.notifyDataSetChanged();
    }

    public ColorPaletteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public interface OnColorSelectedListener {
        public void onColorSelected(ThemeColor color);
    }



	/**
	 * Grid adapter over a fixed list of colors. The panel's listener is copied into listener, and
	 * its click handlers use it.
	 */
	static class SwatchAdapter extends RecyclerView.Adapter<SwatchHolder> {

		private List<ThemeColor> colors;
		OnColorSelectedListener listener=null;

		public SwatchAdapter(List<ThemeColor> colors) {
			this.colors = colors;
		}

		@Override
		public int getItemCount() {
			return colors.size();
		}

		@Override
		public void onBindViewHolder(@NonNull SwatchHolder holder, int position) {
			final ThemeColor color = colors.get(position);
            // Transparent colors show the clear-color icon over their background. Other colors
            // clear the image, so a reused holder does not keep an old icon.
            if (color.isTransparent()) {
                holder.swatch.setImageResource(DrawableIds.icon_clearcolor);
                holder.swatch.setBackgroundColor(color.toArgb());
            } else {
                holder.swatch.setImageDrawable(null);
                holder.swatch.setBackgroundColor(color.toArgb());
            }
            // A new click listener is made on each bind, so a reused holder reports the color it
            // now shows.
            holder.swatch.setOnClickListener(new ColorClickListener(this, color));
		}

		@NonNull
		@Override
		public SwatchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View v = LayoutInflater
					.from(parent.getContext())
					.inflate(LayoutRes.color_palette_item_square, parent, false);
			return new SwatchHolder(v);
		}

	}

	static class SwatchHolder extends RecyclerView.ViewHolder {

		private final ImageView swatch;

		public SwatchHolder(View itemView) {
			super(itemView);
			swatch = (ImageView) itemView.findViewById(ViewIds.color_palette_item_group);
		}
	}

    /**
     * Uses the same item view id as SwatchHolder, but expects a FloatingActionButton from the
     * color_palette_item layout.
     */
    private static class FabHolder extends RecyclerView.ViewHolder {

        private final FloatingActionButton fab;

        public FabHolder(View itemView) {
            super(itemView);
            fab = (FloatingActionButton) itemView.findViewById(ViewIds.color_palette_item_group);
        }
    }

    private static class GroupPickerAdapter extends RecyclerView.Adapter<FabHolder> {

        private ArrayList<ThemeColor> colors;

        public GroupPickerAdapter(ArrayList<ThemeColor> colors) {
            this.colors=colors;
        }

        @Override
        public void onBindViewHolder(@NonNull FabHolder holder, int position) {
            // Wraps the very large adapter position onto the palette; with 16 colors, for example,
            // 1073741823 % 16 = 15.
            int colorPosition = position % colors.size();
            ThemeColor c = colors.get(colorPosition);
            if (c.isTransparent()) {
                holder.fab.setImageResource(DrawableIds.icon_clearcolor);
                holder.fab.setBackgroundTintList(ColorStateList.valueOf(c.toArgb()));
            } else {
                holder.fab.setImageDrawable(null);
                holder.fab.setBackgroundTintList(ColorStateList.valueOf(c.toArgb()));
            }

        }

        @NonNull
        @Override
        public FabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(LayoutRes.color_palette_item, parent, false);
            return new FabHolder(v);
        }

        @Override
        public int getItemCount() {
            // An item count this large acts as endless, and binding wraps each position, so the
            // colors repeat.
            return Integer.MAX_VALUE;
        }

    }


}
