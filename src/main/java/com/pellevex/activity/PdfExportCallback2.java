/*
 * Background-task callback for the PDF export path. It prints the page from the shared export
 * settings and then sends empty message 0 to the handler.
 */
package com.pellevex.activity;

import app.core.tasks.BackgroundTask;

class PdfExportCallback2 implements BackgroundTask.Callback {
    final CloudLoadCallback o;

    PdfExportCallback2(CloudLoadCallback outer) {
        o = outer;
    }

    @Override
    public void perform() {
        // The printable width is the page width less half the padding. The height is the page
        // height less half the columns value.
        o.activity.saver.printPage(o.activity.exportData, o.activity.exportData.padding, o.activity.exportData.columns,
                o.activity.exportData.pageWidth - o.activity.exportData.padding / 2,
                o.activity.exportData.pageHeight - o.activity.exportData.columns / 2);
    }

    @Override
    public void onFinish() {
        o.handler.sendEmptyMessage(0);
    }

}
