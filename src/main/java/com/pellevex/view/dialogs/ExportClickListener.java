/*
 * Turns the export dialog's current choices into a ShareSettings, hands it to exportCallback and
 * then closes the dialog. It reads the size spinner, the name field and the four format radio
 * buttons from the view passed at construction, not from the clicked button.
 */
package com.pellevex.view.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import app.drawable.ViewIds;
import app.files.core.ShareSettings;

class ExportClickListener implements View.OnClickListener {

    final ExportDialog3 owner;
    final View view;

    ExportClickListener(ExportDialog3 owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View view1) {
        // get selection
        ShareSettings settings = new ShareSettings();
        settings.reset();

        boolean compressed = false;
        float scale = 1f;

        Spinner spinner = (Spinner) view.findViewById(ViewIds.exportSizeSpinner);
        String sizeStr = (String)spinner.getSelectedItem();

        // "screen" marks the export compressed at scale 1; "50%", "60%" and "80%" keep it
        // uncompressed at 0.5, 0.6 or 0.8; any other entry leaves scale 1 uncompressed.
        if (sizeStr.equalsIgnoreCase("screen")) {
            compressed = true;
        }
        else {
            if (sizeStr.equalsIgnoreCase("50%")) {
                scale = 0.50f;
            }
            else if (sizeStr.equalsIgnoreCase("60%")) {
                scale = 0.60f;
            }
            else if (sizeStr.equalsIgnoreCase("80%")) {
                scale = 0.80f;
            }
        }

        int padding = 10;
        int pageWidth = (int)owner.document.getCenter().x;
        int pageHeight = (int)owner.document.getCenter().y;

        // The document size is truncated to int before 10 is added on each side: a document 300.7
        // wide gives width 320.
        int width = (int)owner.document.getWidth() + 2*padding;
        int height = (int)owner.document.getHeight() + 2*padding;

        settings.pageWidth = pageWidth;
        settings.pageHeight = pageHeight;
        settings.padding = width;
        settings.columns = height;
        settings.compressed = compressed;
        settings.scale = scale;

        EditText title = (EditText) view.findViewById(ViewIds.exportName);
        String label = title.getText().toString();

        RadioButton png = (RadioButton) view.findViewById(ViewIds.radioPNG);
        RadioButton svg = (RadioButton) view.findViewById(ViewIds.radioSVG);
        RadioButton dex = (RadioButton) view.findViewById(ViewIds.radioDEX);
        RadioButton pdf = (RadioButton) view.findViewById(ViewIds.radioPDF);

        // PNG is the default; SVG, then PDF, then DEX are tested in that order, and the DEX choice
        // writes ".de".
        String extension = ".png";
        if (svg.isChecked()) {
            extension = ".svg";
        } else if (pdf.isChecked()) {
            extension = ".pdf";
        } else if (dex.isChecked()) {
            extension = ".de";
        }
        settings.extension = extension;
        // The typed name gets the extension appended, so "plan" with SVG selected becomes
        // "plan.svg", and an empty name gives just ".svg".
        settings.title = label + extension;

        view.findViewById(ViewIds.exportWarningText).setVisibility(View.VISIBLE);
        // With no callback set, the settings are discarded, but the dialog still closes.
        if (owner.exportCallback != null) {
            owner.exportCallback.onExported(settings);
        }
        owner.dismiss();
    }

}
