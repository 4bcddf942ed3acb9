package com.pellevex.view.util;

import android.content.Context;

/**
 * Conversions between density-independent pixels and screen pixels.
 */
public class ViewUtils {

    /**
     * Converts dp to pixels with the display density, e.g. 48dp at density 2.0 gives 96px.
     */
    public static float dpToPx(Context context, float dp) {
        // The result is not rounded. A caller that needs whole pixels must round or cast it.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
