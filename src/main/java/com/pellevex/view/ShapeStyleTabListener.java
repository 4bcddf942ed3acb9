package com.pellevex.view;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.TabHost;

/**
 * Switches the overlay between font, stroke and fill mode when a tab is selected
 * and refreshes it for the current shape.
 */
class ShapeStyleTabListener implements TabHost.OnTabChangeListener
{
	/**
	 * Same role as StylePanelTabListener, but drives StyleOverlayView through sizeMode and
	 * bindShape.
	 */
	final StyleOverlayView overlay;

	ShapeStyleTabListener(StyleOverlayView overlay)
	{
		this.overlay = overlay;
	}

	@Override
	public void onTabChanged(String tabID)
	{
		Log.e("Tab change", tabID);
		if (tabID.equals("Font"))
		{
			overlay.sizeMode = 1;
		}
		else if (tabID.equals("Stroke"))
		{
			overlay.sizeMode = 2;
		}
		else if (tabID.equals("Fill"))
		{
			overlay.sizeMode = 3;
		}
		else
		{
			((ViewGroup) overlay.getParent()).removeView(overlay);

			if(overlay.exitListener != null)
			{
				overlay.exitListener.onExit();
			}
		}
		
		// Rebinds the current shape even after an unknown tag has detached the overlay.
		overlay.bindShape(overlay.shape);
	}
}
