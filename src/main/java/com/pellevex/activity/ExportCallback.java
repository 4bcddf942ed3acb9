/*
 * Starts an export picked in the export dialog. It saves unsaved edits, clears the selection,
 * stores the settings on the view with the cloud provider as their format, and dispatches on the
 * extension. PNG work is queued on the view; SVG, PDF and any other type run as BackgroundTask
 * callbacks that read this object's fields.
 */
package com.pellevex.activity;

import android.app.ProgressDialog;
import android.view.WindowManager;

import app.files.core.ShareSettings;
import app.cloud.CloudProvider;
import app.core.tasks.BackgroundTask;

import com.pellevex.view.dialogs.ExportDialog3;

class ExportCallback implements ExportDialog3.ExportCallback {

    final DiagramSurfaceView view;
    final CloudProvider callback;
    final DiagramSurfaceView.EmailHandler listener;

    ExportCallback(DiagramSurfaceView v, CloudProvider callback, DiagramSurfaceView.EmailHandler listener) {
        this.view = v;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void onExported(ShareSettings exportData) {
        // A revision above zero means unsaved commands, so the revision is reset to 0 before
        // saving to mark the history as clean.
        if (view.shapeFile != null && view.commandHistory.getRevision()>0) {
            view.commandHistory.setRevision(0);
            view.shapeFile.save();
        }

        view.controlManager.clearSelection();

        view.exportData = exportData;
        view.exportData.format = callback;

        if (".png".equalsIgnoreCase(view.exportData.extension)) {
            // Either value above 1024 shows a screen-on progress dialog, e.g. padding 2048 shows
            // it while 1024 does not. ExportPngRunnable dismisses it.
            if (view.exportData.padding > 1024 || view.exportData.columns > 1024)
            {
                view.progressDialog = ProgressDialog.show(view.getContext(), "", "Processing large PNG - Please wait");
                view.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            view.queueEvent(new ExportPngRunnable(this));
        } else if (".svg".equalsIgnoreCase(view.exportData.extension)) {
            final BackgroundTask task = new BackgroundTask(view.getContext(), "Creating SVG file ...", new ExportSvgTask(this));
            task.execute();
        } else if (".pdf".equalsIgnoreCase(view.exportData.extension)) {
            final BackgroundTask task = new BackgroundTask(view.getContext(), "Creating PDF file ...", new ExportPdfTask(this));
            task.execute();
        } else {
            final BackgroundTask task = new BackgroundTask(view.getContext(), "Creating DE file ...", new ExportDeTask(this));
            task.execute();
        }


    }
}
