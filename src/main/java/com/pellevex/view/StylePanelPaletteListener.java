/*
 * Sends a palette colour to the font, stroke or fill listener selected by the panel's mode. Only a
 * true return records the colour in RecentHistory and refreshes the palette's recent row; a null
 * listener or a false return leaves both unchanged.
 */
package com.pellevex.view;

import app.theme.ThemeColor;

import com.pellevex.data.RecentHistory;

class StylePanelPaletteListener implements ColorPaletteView.OnColorSelectedListener
{
    final StylePanel panel;
    final ColorPaletteView palette;

    StylePanelPaletteListener(StylePanel overlay, ColorPaletteView palette)
    {
        this.panel = overlay;
        this.palette = palette;
    }

    @Override
    public void onColorSelected(ThemeColor color)
    {
	    boolean updated = false;
	    if(panel.mode == StylePanel.STROKE_MODE)
	    {
		    if(panel.strokeListener != null)
			    updated = panel.strokeListener.onStrokeColorPicked(color);
	    }
	    else if(panel.mode == StylePanel.FONT_MODE)
	    {
		    if(panel.fontListener != null)
			    updated = panel.fontListener.onFontColorPicked(color);
	    }
	    else if(panel.mode == StylePanel.FILL_MODE)
	    {
		    if(panel.fillListener != null)
			    updated = panel.fillListener.onFillColorPicked(color);
	    }

	    if(updated)
	    {
		    RecentHistory.getInstance().recordItem(color);
		    palette.refreshRecent();
	    }
    }

}
