/*
 * Closes the theme dialog without calling saveLibrary or notifying themeListener.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class ThemeCancelClickListener implements View.OnClickListener {
    final ThemeDialog dialog;

    ThemeCancelClickListener(ThemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
