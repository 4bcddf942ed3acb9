/*
 * Runs a mapping export chosen in the export dialog: it saves pending edits, stores the settings
 * on the activity, then picks a worker by file extension. PNG goes to the GL thread through
 * PngLoadTask; SVG, PDF and any other extension run in a BackgroundTask with SvgExportCallback,
 * PdfExportCallback or DemExportCallback. Each worker reads activity.exportData and signals the
 * export handler with message 0 when done, so exportData must be set before any worker starts.
 */
package com.pellevex.activity;

import android.app.ProgressDialog;
import android.view.WindowManager;

import app.core.tasks.BackgroundTask;
import app.files.core.ShareSettings;

import com.pellevex.view.dialogs2.ExportMappingDialog;

class FileLoadListener implements ExportMappingDialog.MappingExportCallback
{
    final MappingActivity activity;
    final MappingActivity.ExportHandler listener;

    FileLoadListener(MappingActivity activity, MappingActivity.ExportHandler listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onExport(ShareSettings data)
    {
        // Save pending changes before exporting
        if (activity.saver != null && activity.undoManager.getRevision() > 0)
        {
            // The revision is cleared only after save returns, so an exception from save leaves
            // the edits counted as pending.
            activity.saver.save();
            activity.undoManager.setRevision(0);
        }

        activity.editor.clearSelection();
        activity.exportData = data;
        activity.exportData.target = data.target;

        // Matching ignores case, so ".PNG" takes this branch; a null extension matches none of the
        // three checks and falls through to the DEM export.
        if (".png".equalsIgnoreCase(activity.exportData.extension))
        {
            // Padding or columns above 1024, e.g. columns 2048 with padding 600, shows a blocking
            // progress dialog that keeps the screen on until PngLoadTask dismisses it.
            if (activity.exportData.padding > 1024 || activity.exportData.columns > 1024)
            {
                activity.progressDialog = ProgressDialog.show(activity, "", "Processing large PNG - Please wait");
                activity.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // PNG rendering needs the GL context, so it is queued on the GL thread, not a
            // BackgroundTask.
            activity.glView.queueEvent(new PngLoadTask(this));
        }
        else if (".svg".equalsIgnoreCase(activity.exportData.extension))
        {
            BackgroundTask task = new BackgroundTask(activity, "Creating SVG file ...", new SvgExportCallback(this));
            task.execute();
        }
        else if (".pdf".equalsIgnoreCase(activity.exportData.extension))
        {
            BackgroundTask task = new BackgroundTask(activity, "Creating PDF file ...", new PdfExportCallback(this));
            task.execute();
        }
        else
        {
            BackgroundTask task = new BackgroundTask(activity, "Creating DEM file ...", new DemExportCallback(this));
            task.execute();
        }
    }
}
