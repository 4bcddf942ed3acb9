/*
 * Run through post, it attaches a LinearSnapHelper to the carousel so that a fling ends with an
 * item snapped to the center.
 */
package com.pellevex.view;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;

class SnapHelperRunnable implements Runnable {

	final ColorPaletteView palette;
	final RecyclerView recyclerView;

	SnapHelperRunnable(ColorPaletteView colorPaletteView, RecyclerView colorGroups) {
		palette = colorPaletteView;
		recyclerView=colorGroups;
	}

	@Override
	public void run() {
		LinearSnapHelper snapHelper = new LinearSnapHelper();
		snapHelper.attachToRecyclerView(recyclerView);
	}

}
