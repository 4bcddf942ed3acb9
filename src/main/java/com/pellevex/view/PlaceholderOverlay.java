/*
 * RelativeLayout built with a null Context; notImplemented throws a NullPointerException.
 */
package com.pellevex.view;

import android.widget.RelativeLayout;

public class PlaceholderOverlay extends RelativeLayout
{
	protected PlaceholderOverlay()
	{
		super(null);
	}
	
	public void notImplemented()
	{
		throw null;
	}
}
