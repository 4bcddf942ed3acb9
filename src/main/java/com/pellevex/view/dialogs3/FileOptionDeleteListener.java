/*
 * Sends DELETE with the sheet's item to the sheet's listener and then dismisses the sheet;
 * FileOptionsSheet wires it only when a listener exists.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class FileOptionDeleteListener implements View.OnClickListener {
    final FileOptionsSheet sheet;

    FileOptionDeleteListener(FileOptionsSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.listener.onOption(FileOptionsSheet.FileOption.DELETE, sheet.item);
        sheet.dismiss();
    }
}
