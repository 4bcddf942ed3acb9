/*
 * Passes MOVE and the sheet's item to the sheet's listener, then dismisses the sheet;
 * FileOptionsSheet attaches it only when a listener is set.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class FileOptionMoveListener implements View.OnClickListener {
    final FileOptionsSheet sheet;

    FileOptionMoveListener(FileOptionsSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.listener.onOption(FileOptionsSheet.FileOption.MOVE, sheet.item);
        sheet.dismiss();
    }
}
