/*
 * Sends UPLOAD with the sheet's item to the sheet's listener and then dismisses the sheet;
 * FileOptionsSheet wires it only when a listener exists.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class FileOptionUploadListener implements View.OnClickListener {
    final FileOptionsSheet sheet;

    FileOptionUploadListener(FileOptionsSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.listener.onOption(FileOptionsSheet.FileOption.UPLOAD, sheet.item);
        sheet.dismiss();
    }
}
