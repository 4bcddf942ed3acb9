/*
 * Closes the preference dialog without building a Settings object, so the listener is never told.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class PreferenceCancelListener implements View.OnClickListener {
    final PreferenceDialog dialog;

    PreferenceCancelListener(PreferenceDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
    }
}
