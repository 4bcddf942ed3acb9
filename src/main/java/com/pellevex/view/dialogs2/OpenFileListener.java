/*
 * Opens the target of an attachment note when its open button is tapped. The radio button picks
 * the type, 1 for a linked document and 2 for a web address, and a changed note is saved first.
 * The labelFont of the note manager's style is then either viewed as a URL or searched for as a
 * file name. Opening a document saves the current one if it has revisions, makes the found file
 * the application's current document and starts DrawingActivity or MappingActivity with CLEAR_TOP.
 */
package com.pellevex.view.dialogs2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import app.files.core.FileTypeConfig;
import app.files.core.FileUtils;

import com.pellevex.activity.DrawingActivity;
import com.pellevex.activity.MappingActivity;
import com.pellevex.data.ApplicationData;

import java.io.File;

import org.apache.commons.lang.StringUtils;

class OpenFileListener implements android.view.View.OnClickListener
{
    final AttachmentDialog dialog;
    final RadioButton radioButton;
    final EditText nameField;
    final EditText pathField;


    OpenFileListener(AttachmentDialog dialog, RadioButton radioButton, EditText nameField, EditText pathField)
    {
        this.dialog = dialog;
        this.radioButton = radioButton;
        this.nameField = nameField;
        this.pathField = pathField;
    }


    @Override
    public void onClick(View view)
    {
        // 1 = linked document, 2 = web address
        int type = 2;
        // A checked radio button means type 1; the note is then saved only when checkModified
        // reports that the fields differ from it.
        if(radioButton.isChecked())
            type = 1;

        // check if the note has been modified
        if(AttachmentDialog.checkModified(dialog, nameField.getText().toString(), pathField.getText().toString(), type))
            dialog.saveNote(nameField, pathField, type);


        // Web links need a non-empty stored value; StringUtils.isEmpty treats null and "" alike.
        if(type == 2 && dialog.noteManager.getStyle2() != null && !StringUtils.isEmpty(dialog.noteManager.getStyle2().labelFont))
        {
            String url = dialog.noteManager.getStyle2().labelFont;
            if(!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Uri uri = Uri.parse(url);
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
            rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialog.getActivity().startActivity(Intent.createChooser(rateIntent, "View web"));
        }



        // open associated document
        if(type == 1 && dialog.noteManager.getStyle2() != null && !StringUtils.isEmpty(dialog.noteManager.getStyle2().labelFont))
        {
            // save the open document if it has revisions
            if(dialog.revisionCounter.getRevision() > 0)
                dialog.listener.save();

            // get parent folder
            File folder = dialog.listener.getDocument().file.getParentFile();

            // Before this, the open document is saved when its revision count is positive; this
            // base directory, chosen by ApplicationData.externalStorage, goes with the open
            // document's parent folder into the search for the stored file name.
            File baseDir = FileUtils.baseDirectory(null, dialog.getActivity(), ApplicationData.externalStorage);


            // find file
            File otherIdeaFile = FileUtils.findFile(baseDir, folder, dialog.getActivity(), ApplicationData.externalStorage, dialog.noteManager.getStyle2().labelFont);
            // A null result shows a toast and leaves the current document in place.
            if(otherIdeaFile != null)
            {
                // create file type to open
                if(otherIdeaFile.getName().endsWith(".de"))
                {
                    // Only names ending in .de or .dem start an activity; a match with any other
                    // ending opens nothing and shows no toast. A .de file opens in
                    // DrawingActivity.
                    FileTypeConfig ftc = new FileTypeConfig();
                    ftc.file = otherIdeaFile;
                    ftc.label = otherIdeaFile.getName();
                    ApplicationData appData = (ApplicationData)dialog.getActivity().getApplication();
                    appData.setCurrentDocument(ftc);
                    appData.resetDrawing();
                    ApplicationData.sandboxed = false;
                    Intent intent = new Intent(dialog.getActivity(), DrawingActivity.class);
                    // CLEAR_TOP closes any activities above an existing instance of the target in
                    // the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    dialog.getActivity().startActivity(intent);
                }

                if(otherIdeaFile.getName().endsWith(".dem"))
                {
                    // A .dem file gets the same current-document setup and opens in
                    // MappingActivity.
                    FileTypeConfig ftc = new FileTypeConfig();
                    ftc.file = otherIdeaFile;
                    ftc.label = otherIdeaFile.getName();
                    ApplicationData appData = (ApplicationData)dialog.getActivity().getApplication();
                    appData.setCurrentDocument(ftc);
                    appData.resetDrawing();
                    ApplicationData.sandboxed = false;
                    appData.setCurrentDocument(ftc);
                    appData.resetDrawing();
                    ApplicationData.sandboxed = false;

                    Intent intent = new Intent(dialog.getActivity(), MappingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    dialog.getActivity().startActivity(intent);
                }
            }

            else
            {
                // report to user
                Toast toast = Toast.makeText(dialog.getActivity(), "file not found!", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }
}
