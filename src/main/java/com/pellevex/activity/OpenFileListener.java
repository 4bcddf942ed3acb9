/*
 * Opens a long-clicked project file: it resets the current drawing, makes the file the current
 * document, starts the editor that matches its name and closes the project manager.
 */
package com.pellevex.activity;

import android.content.Intent;

import app.files.core.FileItem;
import app.files.core.FileTypeConfig;

import com.pellevex.data.ApplicationData;
import com.pellevex.view.filelist.FileListAdapter;

class OpenFileListener implements FileListAdapter.ItemLongClickListener
{
    final MyProjectManagerActivity activity;

    OpenFileListener(MyProjectManagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemLongClick(FileItem file)
    {
        FileTypeConfig fileType = new FileTypeConfig();
        fileType.file = file.file;
        fileType.label = file.name;

        activity.app.resetDrawing();
        activity.app.setCurrentDocument(fileType);

        ApplicationData.sandboxed = false;

        Intent intent;
        // The suffix test is case-sensitive, so "site.dem" opens MappingActivity but "site.DEM"
        // opens DrawingActivity.
        if (fileType.label.endsWith(".dem"))
        {
            intent = new Intent(activity, MappingActivity.class);
        }
        else
        {
            intent = new Intent(activity, DrawingActivity.class);
        }

        activity.startActivity(intent);
        // Finishing removes the project manager, so going back does not return to it.
        activity.finish();
    }
}
