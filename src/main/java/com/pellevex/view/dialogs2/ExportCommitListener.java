/*
 * Reads the cloud export form when commit is tapped and turns it into a ShareSettings handed to
 * the dialog's export callback. The size choice sets either the scale or the compressed flag, the
 * canvas supplies page and padding values, and the checked radio button picks the extension
 * appended to the typed name.
 */
package com.pellevex.view.dialogs2;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import app.files.core.ShareSettings;
import app.drawable.ViewIds;

class ExportCommitListener implements android.view.View.OnClickListener
{
    final ExportCloudDialog dialog;
    final View view;



    ExportCommitListener(ExportCloudDialog dialog, View view)
    {
        this.dialog = dialog;
        this.view = view;
    }



    @Override
    public void onClick(View click)
    {
        boolean autoPageSize = false;
        ShareSettings shareSettings = new ShareSettings();
        shareSettings.reset();

        Spinner spinner = (Spinner) view.findViewById(ViewIds.exportSizeSpinner);
        String size = (String)spinner.getSelectedItem();

        float scale = 1.0f;

        // Labels come from the spinner in ExportCloudDialog: "Screen" sets compressed, "80%" gives
        // 0.8, "60%" gives 0.6, and "Max" leaves 1.0.
        if(size.equalsIgnoreCase("screen"))
            autoPageSize = true;
        else if(size.equalsIgnoreCase("50%"))
            scale = 0.5f;
        else if(size.equalsIgnoreCase("60%"))
            scale = 0.6f;
        else if(size.equalsIgnoreCase("80%"))
            scale = 0.8f;

        // Canvas width and height plus 20 each, cast to int; a 300.7 by 200 canvas gives 320 and
        // 220, stored below as padding and columns.
        int offsetX = (int) dialog.mappingCanvas.getWidth() + 20;
        int offsetY = (int) dialog.mappingCanvas.getHeight() + 20;



        // Page size comes from the canvas center coordinates, with any fraction dropped by the int
        // cast.
        int pageWidth = (int) dialog.mappingCanvas.getCenter().x;
        int pageHeight = (int) dialog.mappingCanvas.getCenter().y;

        shareSettings.pageWidth = pageWidth;
        shareSettings.pageHeight = pageHeight;
        shareSettings.padding = offsetX;
        shareSettings.columns = offsetY;
        shareSettings.compressed = autoPageSize;
        shareSettings.scale = scale;


        EditText nameField = (EditText) view.findViewById(ViewIds.exportName);
        String name = nameField.getText().toString();

        // load content from form
        RadioButton radioPNG = (RadioButton)view.findViewById(ViewIds.radioPNG);
        RadioButton radioSVG = (RadioButton)view.findViewById(ViewIds.radioSVG);
        RadioButton radioDEX = (RadioButton)view.findViewById(ViewIds.radioDEX);
        RadioButton radioPDF = (RadioButton)view.findViewById(ViewIds.radioPDF);


        // PNG is the fallback: only the SVG, DEX and PDF buttons are tested, in that order.
        String ext = ".png";
        if(radioSVG.isChecked())
            ext = ".svg";
        else if(radioDEX.isChecked())
            ext = ".dem";
        else if(radioPDF.isChecked())
            ext = ".pdf";
        shareSettings.extension = ext;
        // The title is the raw typed name plus the extension, so "plan" with PDF gives "plan.pdf",
        // and an empty name gives ".pdf".
        shareSettings.title = name + ext;

        View warningView = view.findViewById(ViewIds.exportWarningText);
        warningView.setVisibility(View.VISIBLE);


        // The callback receives the finished settings before the dialog is dismissed.
        if(dialog.exportCallback != null)
            dialog.exportCallback.onExport(shareSettings);

        dialog.dismiss();


    }
}
