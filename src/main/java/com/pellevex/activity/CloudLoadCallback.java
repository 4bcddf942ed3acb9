/*
 * Starts a cloud export of the current map. Unsaved edits are saved first, and the export settings
 * are filled in on the activity. The file extension then picks one of four export paths. PNG is
 * queued on the GL thread through ExportPngTask. SVG, PDF and any other extension go to a
 * BackgroundTask, using the SVG, PDF or DEM callback. Each path ends by sending empty message 0 to
 * the shared handler. All the callbacks read the settings through `activity.exportData`, so that
 * field must be set before any path starts.
 */
package com.pellevex.activity;

import android.app.ProgressDialog;
import android.view.WindowManager;

import app.files.core.ShareSettings;
import app.cloud.CloudProvider;
import app.core.tasks.BackgroundTask;
import com.pellevex.view.dialogs2.ExportCloudDialog;

class CloudLoadCallback implements ExportCloudDialog.ExportCallback {
    final MappingActivity activity;

    final CloudProvider source;

    final MappingActivity.ExportHandler handler;

    CloudLoadCallback(MappingActivity outer, CloudProvider cloudProvider, MappingActivity.ExportHandler exportHandler) {
        activity = outer;
        source = cloudProvider;
        handler = exportHandler;
    }

    @Override
    public void onExport(ShareSettings settings) {
        if (activity.saver != null) {
            // The save runs only when the undo revision shows changes. Setting the revision back
            // to 0 marks the map as saved.
            if (activity.undoManager.getRevision() > 0) {
                activity.saver.save();
                activity.undoManager.setRevision(0);
            }
        }
        activity.editor.clearSelection();
        // The settings object itself is stored, not a copy, so the field changes below are also
        // seen by the caller's object.
        activity.exportData = settings;

        activity.exportData.showFooter = true;
        activity.exportData.format = source;

        activity.exportData.target = ShareSettings.ShareTarget.CLOUD;

        if (".png".equalsIgnoreCase(activity.exportData.extension)) {
            // A dialog is shown only when either side is above 1024. For example, 2048×800 shows
            // it, but 1024×1024 does not. The keep-screen-on flag stops the device sleeping during
            // a long render.
            if (activity.exportData.pageWidth > 1024 || activity.exportData.pageHeight > 1024) {
                activity.progressDialog = ProgressDialog.show(activity, "", "Processing large PNG - Please wait");
                activity.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // PNG is rendered on the GL thread; the other formats run in a BackgroundTask.
            activity.glView.queueEvent(new ExportPngTask(this));

        } else if (".svg".equalsIgnoreCase(activity.exportData.extension)) {
            new BackgroundTask(activity, "Creating SVG file ...",
                    new SvgExportCallback2(this)).execute();

        } else if (".pdf".equalsIgnoreCase(activity.exportData.extension)) {
            new BackgroundTask(activity, "Creating PDF file ...",
                    new PdfExportCallback2(this)).execute();

        } else {
            // Any extension that is not PNG, SVG or PDF lands here, and so does a null extension,
            // because `equalsIgnoreCase(null)` is false.
            new BackgroundTask(activity, "Creating DEM file ...",
                    new DemExportCallback2(this)).execute();

        }
    }
}
