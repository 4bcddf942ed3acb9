/*
 * A plain click on a project file opens its options sheet, while a long click, handled by
 * OpenFileListener, opens the file itself.
 */
package com.pellevex.activity;

import app.files.core.FileItem;

import com.pellevex.view.filelist.FileListAdapter;

class ProjectActionListener implements FileListAdapter.ItemClickListener
{
    final MyProjectManagerActivity activity;

    ProjectActionListener(MyProjectManagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(FileItem file)
    {
        activity.showFileOptions(file);
    }
}
