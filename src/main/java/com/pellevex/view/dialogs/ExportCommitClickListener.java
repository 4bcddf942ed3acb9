/*
 * Turns the export form into a ShareSettings object and passes it to the dialog's ExportListener.
 * It reads the size spinner into a scale or compressed flag, adds padding to the document bounds,
 * and takes the email body only when email sharing is chosen. It builds the file title from the
 * name field plus the extension of the checked format. The dialog is then dismissed.
 */
package com.pellevex.view.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import app.drawable.ViewIds;
import app.files.core.ShareSettings;

class ExportCommitClickListener implements View.OnClickListener {
    final ExportDialog dialog;
    final View view;

    ExportCommitClickListener(ExportDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ShareSettings settings = new ShareSettings();
        settings.reset();

        // compression //
        String compression = ((String) ((Spinner) view.findViewById(ViewIds.exportSizeSpinner)).getSelectedItem());

        // The spinner text chooses the mode: "Screen" sets compressed with scale 1, "80%" gives
        // 0.8, and any unlisted text such as "Max" keeps scale 1, uncompressed.
        boolean compressed = false;
        float scale = 1;
        if (compression.equalsIgnoreCase("Screen")) {
            compressed = true;

        }
        else if (compression.equalsIgnoreCase("50%")) {
            scale = .5f;
        }
        else if (compression.equalsIgnoreCase("60%")) {
            scale = .6f;
        }
        else if (compression.equalsIgnoreCase("80%")) {
            scale = .8f;
        }

        // CALCUATE DIMENSIONS //
        int pad = 20;
        // Width and height are truncated to int before the 20-pixel pad is added; a width of 300.7
        // becomes 300 + 20 = 320.
        int pageWidth = (int) dialog.document.getWidth() + pad;
        int pageHeight = (int) dialog.document.getHeight() + pad;
        int padding = (int) dialog.document.getCenter().x;
        int columns = (int) dialog.document.getCenter().y;

        // Save Settings //
        settings.pageWidth = padding;
        settings.pageHeight = columns;

        settings.padding = pageWidth;
        settings.columns = pageHeight;

        settings.compressed = compressed;
        settings.scale = scale;

        // BODY //
        RadioButton email = (RadioButton) view.findViewById(ViewIds.radioEmail);

        // The body is read only when the email radio is checked, so text left in a hidden email
        // row is ignored.
        if (email.isChecked()) {
            String body = ((EditText) view.findViewById(ViewIds.exportEmail)).getText().toString();
            settings.body = body;

        }

        // TITLE //
        String title = ((EditText) view.findViewById(ViewIds.exportName)).getText().toString();

        // Append extension //
        RadioButton png = (RadioButton) view.findViewById(ViewIds.radioPNG);
        RadioButton svg = (RadioButton) view.findViewById(ViewIds.radioSVG);
        RadioButton dex = (RadioButton) view.findViewById(ViewIds.radioDEX);
        RadioButton pdf = (RadioButton) view.findViewById(ViewIds.radioPDF);
        String ext = null;

        // The first checked format wins in the order SVG, DEX, PDF; with none of these checked the
        // export falls back to PNG.
        if (svg.isChecked()) {
            ext = ".svg";
        } else if (dex.isChecked()) {
            ext = ".de";
        } else if (pdf.isChecked()) {
            ext = ".pdf";

        } else {
            ext = ".png";

        }

        settings.extension = ext;
        // The chosen extension is appended to the typed name, so "plan" with PDF becomes
        // "plan.pdf"; an extension the user already typed is kept as well.
        settings.title = title + ext;

        // The warning text is shown only now, after onCreateView hid it.
        view.findViewById(ViewIds.exportWarningText).setVisibility(View.VISIBLE);

        // SHARE //
        if (dialog.listener != null) {
            // With no listener set, the settings are built and then discarded, and the dialog
            // still closes.
            dialog.listener.onExport(settings);

        }


        dialog.dismiss();

    }
}
