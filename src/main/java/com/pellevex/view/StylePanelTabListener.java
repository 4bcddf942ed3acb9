package com.pellevex.view;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.TabHost;

/**
 * Switches the panel between font, stroke and fill mode when a tab is selected
 * and refreshes it for the current shape.
 */
class StylePanelTabListener implements TabHost.OnTabChangeListener
{
	final StylePanel panel;

	StylePanelTabListener(StylePanel overlay)
	{
		this.panel = overlay;
	}

	/**
	 * Tab tags map to modes: Font 1, Stroke 2, Fill 3. Any other tag detaches the panel and
	 * notifies the exit listener.
	 */
	@Override
	public void onTabChanged(String tabID)
	{
		Log.e("Tab change", tabID);
		if (tabID.equals("Font"))
		{
			panel.mode = 1;
		}
		else if (tabID.equals("Stroke"))
		{
			panel.mode = 2;
		}
		else if (tabID.equals("Fill"))
		{
			panel.mode = 3;
		}
		else
		{
			((ViewGroup) panel.getParent()).removeView(panel);

			if(panel.exitListener != null)
			{
				panel.exitListener.onExit();
			}
		}
		
		// Also runs after an unknown tag detaches the panel, so the refresh acts on a panel that
		// has no parent.
		panel.updateForShape(panel.currentShape);
	}
}
