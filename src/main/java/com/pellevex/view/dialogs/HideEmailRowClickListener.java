/*
 * Hides the email row when the picture-sharing radio is clicked. The commit listener reads the
 * body only when email is checked.
 */
package com.pellevex.view.dialogs;

import android.view.View;

import app.drawable.ViewIds;

class HideEmailRowClickListener implements View.OnClickListener {
    final ExportDialog dialog;
    final View view;

    HideEmailRowClickListener(ExportDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.findViewById(ViewIds.tableEmailRow).setVisibility(View.GONE);
    }
}
