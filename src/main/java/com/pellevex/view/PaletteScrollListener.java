/*
 * Keeps the shade grid matched to the carousel. When scrolling goes idle, it finds the carousel's
 * center position, wraps it onto the palette and swaps in a shade adapter for that palette row.
 */
package com.pellevex.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import app.theme.ThemeColor;
import app.theme.ThemePalette;

import com.pellevex.view.util.CenterZoomLayoutManager;

class PaletteScrollListener extends RecyclerView.OnScrollListener {

	final ColorPaletteView palette;
	final CenterZoomLayoutManager manager;
	final ThemePalette colorSet;
	final RecyclerView gradientView;

	PaletteScrollListener(ColorPaletteView colorPaletteView, CenterZoomLayoutManager layoutManager, ThemePalette initPalette, RecyclerView gradiant) {
		super();
		palette = colorPaletteView;
		manager = layoutManager;
		colorSet=initPalette;
		gradientView=gradiant;
	}

	@Override
	public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			// Center is the first visible position plus half the number of children. For example,
			// first 1073741820 with 5 children gives 1073741822, which wraps to 14 with 16 colors.
			final int centerItemPosition = manager.getChildCount() / 2 + manager.findFirstVisibleItemPosition();
			int position = centerItemPosition % colorSet.colors.size();
			ThemeColor c = colorSet.colors.get(position);
			// Needs rows to have an entry for every color index. The listener is read from the
			// panel at this moment.
			ColorPaletteView.SwatchAdapter gradientAdapter = new ColorPaletteView.SwatchAdapter(colorSet.rows.get(position));
			gradientAdapter.listener = palette.colorListener;
			gradientView.swapAdapter(gradientAdapter, true);
		}
	}

}
