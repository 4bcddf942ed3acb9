/*
 * Size slider listener for the style overlay: the label follows the slider during a drag, and the
 * stroke or font listener hears the final value only when the touch ends.
 */
package com.pellevex.view;

import android.widget.SeekBar;
import android.widget.TextView;

class ShapeStyleSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final StyleOverlayView overlay;
	final TextView sizeLabel;

	ShapeStyleSeekListener(StyleOverlayView overlay, TextView sizeLabel)
	{
		this.overlay = overlay;
		this.sizeLabel =sizeLabel;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if(overlay.sizeMode == StyleOverlayView.STROKE_MODE)
		{
			sizeLabel.setText(""+progress);
		}
		else if(overlay.sizeMode == StyleOverlayView.FONT_MODE)
		{
			// Font size is 2p + 12, so progress 5 shows 22; fromUser is ignored, so programmatic
			// changes update the label too.
			sizeLabel.setText(""+ (progress*2+12));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		if(overlay.sizeMode == StyleOverlayView.STROKE_MODE)
		{
			int width = seekBar.getProgress();
			if(overlay.strokeListener != null )
			{
				overlay.strokeListener.onStrokeWidthChanged(width);
			}
		}
		else if(overlay.sizeMode == StyleOverlayView.FONT_MODE)
		{
			int fontSize = seekBar.getProgress()*2+12;
			if(overlay.fontListener != null)
			{
				overlay.fontListener.onFontSizeChanged(fontSize);
			}
		}
	}
}
