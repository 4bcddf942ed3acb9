/*
 * Runs the email export. It saves unsaved edits, clears the selection, stores the settings on the
 * view with an email target and remembers the body. PNG work is then queued on the view; PDF, SVG
 * and other types run as BackgroundTask callbacks built from this listener.
 */
package com.pellevex.activity;

import android.app.ProgressDialog;
import android.view.WindowManager;

import app.files.core.ShareSettings;
import app.core.tasks.BackgroundTask;

import com.pellevex.view.dialogs.ExportDialog;

class ExportSaveListener implements ExportDialog.ExportListener {

    final DiagramSurfaceView view;
    final DiagramSurfaceView.EmailHandler listener;

    ExportSaveListener(DiagramSurfaceView v, DiagramSurfaceView.EmailHandler l) {
        this.view = v;
        this.listener = l;
    }

    @Override
    public void onExport(ShareSettings exportData) {
        // Resetting the revision to 0 before saving marks the history as saved. Nothing is saved
        // when no shape file is open or nothing has changed.
        if (view.shapeFile != null && view.commandHistory.getRevision()>0) {
            view.commandHistory.setRevision(0);
            view.shapeFile.save();
        }

        view.controlManager.clearSelection();

        view.exportData = exportData;
        view.exportData.target = ShareSettings.ShareTarget.EMAIL;
        // A null body leaves the earlier value stored under "recent.email" in place.
        if (view.exportData.body!=null){
            view.appData.setPreference("recent.email", view.exportData.body);
        }

        if (".png".equalsIgnoreCase(view.exportData.extension)) {
            // As on the cloud path, padding or columns above 1024, e.g. 1500, show a screen-on
            // progress dialog first.
            if (view.exportData.padding > 1024 || view.exportData.columns > 1024) {
                view.progressDialog = ProgressDialog.show(view.getContext(), "", "Processing large PNG - Please wait");
                view.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            view.queueEvent(new SaveImageTask(this));
        } else if (".pdf".equalsIgnoreCase(exportData.extension)) {
            final BackgroundTask task = new BackgroundTask(view.getContext(), "Creating PDF ...", new CenterCallback(this));
            task.execute();
        } else if (".svg".equalsIgnoreCase(view.exportData.extension)){
            final BackgroundTask task = new BackgroundTask(view.getContext(), "Creating SVG ...", new AlignCallback(this));
            task.execute();
        } else {
            final BackgroundTask task = new BackgroundTask(view.getContext(), "Creating DE file ...", new ApplyCallback(this));
            task.execute();
        }
    }
}
