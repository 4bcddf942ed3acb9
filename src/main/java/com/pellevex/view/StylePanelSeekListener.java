/*
 * Size slider listener for StylePanel: during a drag it only rewrites the label, and on release it
 * sends the final stroke width or font size to the listener picked by mode. In fill mode nothing
 * happens.
 */
package com.pellevex.view;

import android.widget.SeekBar;
import android.widget.TextView;

class StylePanelSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final StylePanel panel;
	final TextView sizeLabel;

	StylePanelSeekListener(StylePanel overlay, TextView sizeLabel)
	{
		this.panel = overlay;
		this.sizeLabel =sizeLabel;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if(panel.mode == StylePanel.STROKE_MODE)
		{
			sizeLabel.setText(""+progress);
		}
		else if(panel.mode == StylePanel.FONT_MODE)
		{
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
		if(panel.mode == StylePanel.STROKE_MODE)
		{
			int width = seekBar.getProgress();
			if(panel.strokeListener != null )
			{
				panel.strokeListener.onStrokeWidthChanged(width);
			}
		}
		else if(panel.mode == StylePanel.FONT_MODE)
		{
			// Same mapping as the label: progress 3 sends font size 18.
			int fontSize = seekBar.getProgress()*2+12;
			if(panel.fontListener != null)
			{
				panel.fontListener.onFontSizeChanged(fontSize);
			}
		}
	}
}
