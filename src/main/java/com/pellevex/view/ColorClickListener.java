/*
 * Click handler for one swatch. It reads the adapter's listener when the click happens and passes
 * it the bound color; if that listener is null, the click is ignored.
 */
package com.pellevex.view;

import android.util.Log;
import android.view.View;

import app.theme.ThemeColor;

class ColorClickListener implements View.OnClickListener {

	final ColorPaletteView.SwatchAdapter adapter;
	final ThemeColor color;

	ColorClickListener(ColorPaletteView.SwatchAdapter swatchAdapter, ThemeColor color) {
		adapter = swatchAdapter;
		this.color = color;
	}

	@Override
	public void onClick(View v) {
		Log.e("COLOr", "pick");

		if (adapter.listener!=null) {
			adapter.listener.onColorSelected(color);
		}
	}
}
