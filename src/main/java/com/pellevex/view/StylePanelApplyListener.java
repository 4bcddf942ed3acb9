/*
 * Click handler for the apply-to-children button; calls the panel's applyListener when one is set.
 */
package com.pellevex.view;

import android.view.View;

class StylePanelApplyListener implements View.OnClickListener
{

    final StylePanel panel;
    StylePanelApplyListener(StylePanel overlay)
    {
        this.panel = overlay;

    }

    @Override
    public void onClick(View v)
    {
		if(panel.applyListener != null)
		{
			panel.applyListener.apply();
		}
    }

}
