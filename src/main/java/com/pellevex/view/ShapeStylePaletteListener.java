/*
 * Sends a palette colour to the overlay's stroke, font or fill listener according to its sizeMode,
 * skipping a null listener. It then refreshes the palette's recent colours whether or not any
 * listener was called.
 */
package com.pellevex.view;

import app.theme.ThemeColor;

class ShapeStylePaletteListener implements ColorPaletteView.OnColorSelectedListener
{
    final StyleOverlayView overlay;
    final ColorPaletteView palette;

    ShapeStylePaletteListener(StyleOverlayView overlay, ColorPaletteView palette)
    {
        this.overlay = overlay;
        this.palette = palette;
    }

    @Override
    public void onColorSelected(ThemeColor color)
    {
	    if(overlay.sizeMode == StyleOverlayView.STROKE_MODE)
	    {
		    if(overlay.strokeListener != null)
			    overlay.strokeListener.onStrokeColorChanged(color);
	    }
	    else if(overlay.sizeMode == StyleOverlayView.FONT_MODE)
	    {
		    if(overlay.fontListener != null)
			    overlay.fontListener.onFontColorChanged(color);
	    }
	    else if(overlay.sizeMode == StyleOverlayView.FILL_MODE)
	    {
		    if(overlay.fillListener != null)
			    overlay.fillListener.onFillColorChanged(color);
	    }

	    palette.refreshRecent();
    }

}
