/*
 * Positive-button handler of the folder delete confirmation; it deletes the folder captured when
 * the dialog was built, whatever button index arrives.
 */
package com.pellevex.activity;

import android.content.DialogInterface;

import app.files.core.FileItem;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final FolderActionListener owner;
    final FileItem item;

    DeleteConfirmListener(FolderActionListener owner, FileItem item)
    {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.activity.deleteFolder(item);
    }
}
