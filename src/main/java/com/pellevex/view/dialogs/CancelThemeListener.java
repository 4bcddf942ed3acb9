/*
 * Closes the theme dialog without reading any of its controls, so the commit listener is never
 * called.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class CancelThemeListener implements View.OnClickListener {

    final ThemeDialog2 dialog;

    CancelThemeListener(ThemeDialog2 d) {
        this.dialog = d;
    }

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
    }
}
