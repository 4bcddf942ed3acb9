/*
 * Dispatches an option from a file's options sheet to the project manager activity. The FileItem
 * is rewrapped as a FileTypeConfig with the same file and name, the type each activity action here
 * takes. Any option not listed does nothing.
 */
package com.pellevex.activity;

import android.widget.Toast;

import app.files.core.FileItem;
import app.files.core.FileTypeConfig;

import com.pellevex.view.dialogs3.FileOptionsSheet;

class ItemActionListener implements FileOptionsSheet.FileOptionListener
{
    final MyProjectManagerActivity activity;

    ItemActionListener(MyProjectManagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onOption(FileOptionsSheet.FileOption option, FileItem file)
    {
        FileTypeConfig item = new FileTypeConfig();
        item.file = file.file;
        item.label = file.name;

        switch (option)
        {
            case MOVE:
                activity.showMoveDialog(item);
                break;
            case COPY:
                // drawerLocked gates only COPY; the toast and early return skip the copy dialog.
                if (activity.drawerLocked)
                {
                    Toast.makeText(activity, "Copy Operation is available on Full Version Only!", Toast.LENGTH_SHORT).show();
                    return;
                }

                activity.showCopyDialog(item);
                break;
            case DELETE:
                activity.showDeleteDialog(item);
                break;
            case UPLOAD:
                activity.uploadToCloud(item);
                break;
            case SHARE:
                activity.shareFile(item);
                break;
            default:
                break;
        }
    }
}
