/*
 * Handles the export dialog's link button in three cases, and does nothing when the dialog has no
 * listener.
 */
package com.pellevex.view.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

class LinkButtonListener implements View.OnClickListener {

    final ExportDialog3 owner;
    final Button button;
    final LinearLayout layout;
    final Button cancelButton;

    LinkButtonListener(ExportDialog3 owner, Button button, LinearLayout layout, Button cancelButton) {

        this.owner = owner;
        this.button = button;
        this.layout = layout;
        this.cancelButton = cancelButton;

    }

    @Override
    public void onClick(View view) {
        if (owner.listener != null) {
            // Already linked: run the link action and close.
            if (owner.linked) {
                owner.listener.onLinkClick();
                owner.dismiss();
            } else if (!owner.listener.isLinked()) {
                button.setText("Link with " + owner.linkLabel);
                layout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            } else {
                owner.dismiss();
            }
        }
    }

}
