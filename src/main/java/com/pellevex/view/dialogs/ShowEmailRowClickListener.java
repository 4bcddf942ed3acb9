/*
 * Shows the email row again when the email radio is clicked, so its body field can be filled
 * before commit.
 */
package com.pellevex.view.dialogs;

import android.view.View;

import app.drawable.ViewIds;

class ShowEmailRowClickListener implements View.OnClickListener {
    final ExportDialog dialog;
    final View view;

    ShowEmailRowClickListener(ExportDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.findViewById(ViewIds.tableEmailRow).setVisibility(View.VISIBLE);
    }
}
