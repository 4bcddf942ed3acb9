/*
 * Turns the mapping export form into a ShareSettings when commit is tapped and hands it to the
 * dialog's export callback before dismissing. It applies the same size, canvas and extension rules
 * as the cloud commit, and also sets a share target from the email radio button.
 */
package com.pellevex.view.dialogs2;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import app.files.core.ShareSettings;
import app.drawable.ViewIds;

class MappingCommitListener implements android.view.View.OnClickListener
{
    final ExportMappingDialog dialog;
    final View view;


    MappingCommitListener(ExportMappingDialog dialog, View view)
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

        // Spinner labels from ExportMappingDialog: "Screen" sets compressed, "80%" gives 0.8,
        // "60%" gives 0.6, and "Max" leaves 1.0.
        if(size.equalsIgnoreCase("screen"))
            autoPageSize = true;
        else if(size.equalsIgnoreCase("50%"))
            scale = 0.5f;
        else if(size.equalsIgnoreCase("60%"))
            scale = 0.6f;
        else if(size.equalsIgnoreCase("80%"))
            scale = 0.8f;

        // Padding and columns are the canvas width and height plus 20, cast to int; a 150.5 by 90
        // canvas gives 170 and 110.
        int offsetX = (int) dialog.mappingCanvas.getWidth() + 20;
        int offsetY = (int) dialog.mappingCanvas.getHeight() + 20;



        // The canvas center becomes the page size, with any fraction dropped.
        int pageWidth = (int) dialog.mappingCanvas.getCenter().x;
        int pageHeight = (int) dialog.mappingCanvas.getCenter().y;

        shareSettings.pageWidth = pageWidth;
        shareSettings.pageHeight = pageHeight;
        shareSettings.padding = offsetX;
        shareSettings.columns = offsetY;
        shareSettings.compressed = autoPageSize;
        shareSettings.scale = scale;

        RadioButton radioEmail = (RadioButton)view.findViewById(ViewIds.radioEmail);
        // The target starts as NONE and becomes EMAIL only when the email radio button is checked.
        shareSettings.target = ShareSettings.ShareTarget.NONE;
        if(radioEmail.isChecked())
        {
            shareSettings.target = ShareSettings.ShareTarget.EMAIL;
        }

        EditText nameField = (EditText) view.findViewById(ViewIds.exportName);
        String name = nameField.getText().toString();

        // load content from form
        RadioButton radioPNG = (RadioButton)view.findViewById(ViewIds.radioPNG);
        RadioButton radioSVG = (RadioButton)view.findViewById(ViewIds.radioSVG);
        RadioButton radioDEX = (RadioButton)view.findViewById(ViewIds.radioDEX);
        RadioButton radioPDF = (RadioButton)view.findViewById(ViewIds.radioPDF);


        // Tested in the order SVG, DEX, PDF; when none of them is checked the extension stays
        // .png.
        String ext = ".png";
        if(radioSVG.isChecked())
            ext = ".svg";
        else if(radioDEX.isChecked())
            ext = ".dem";
        else if(radioPDF.isChecked())
            ext = ".pdf";
        shareSettings.extension = ext;
        // Joins the typed name and extension, so "map" with DEX gives "map.dem".
        shareSettings.title = name + ext;


        View warningView = view.findViewById(ViewIds.exportWarningText);
        warningView.setVisibility(View.VISIBLE);


        // With a null callback the dialog just closes and nothing is exported.
        if(dialog.exportCallback != null)
            dialog.exportCallback.onExport(shareSettings);

        dialog.dismiss();


    }
}
