/*
 * Copies a downloaded cloud file into the project manager's current folder, but only when the
 * download finished without error. The target is the folder plus the cloud file's name. It is
 * rejected if its canonical path leaves the folder. If the name already exists, an overwrite
 * dialog asks first; otherwise the file is copied directly and the list is refreshed.
 */
package com.pellevex.activity;

import app.files.core.FileUtils;
import app.cloud.CloudFile;
import com.pellevex.view.cloud.OverwriteDialog;

import java.io.File;
import java.io.IOException;

class SaveFileRunnable implements Runnable {
    final CloudFile cloudFile;
    final Error error;
    final File file;
    final ProjectManagerCallback2 projectCallback;

    SaveFileRunnable(ProjectManagerCallback2 projectManagerCallback, Error error, CloudFile cloudFile, File file) {
        this.projectCallback = projectManagerCallback;
        this.error = error;
        this.cloudFile = cloudFile;
        this.file = file;
    }

    @Override
    public void run() {
        SaveFileRunnable saveFileRunnable = this;
        if (saveFileRunnable.error == null) {
            MyProjectManagerActivity myProjectManagerActivity = saveFileRunnable.projectCallback.projectManagerActivity;
            File folder = MyProjectManagerActivity.getFolderDir(myProjectManagerActivity, myProjectManagerActivity.app.getCurrentPath());
            File target = new File(folder.getAbsolutePath() + File.separator + saveFileRunnable.cloudFile.getName());
            // A name such as ../x resolves outside the folder, so nothing is written.
            if (!isInside(folder, target)) {
                return;
            }
            // An existing target is not copied here; the dialog gets the source and target and
            // refreshes the list when it is done.
            if (target.exists()) {
                OverwriteDialog overwriteDialog = new OverwriteDialog();
                overwriteDialog.setTargetFile(target);
                overwriteDialog.setSourceFile(saveFileRunnable.file);
                overwriteDialog.setOnOverwriteListener(new OverwriteConfirmListener(this));
                overwriteDialog.show(saveFileRunnable.projectCallback.projectManagerActivity.getSupportFragmentManager(), "overwrite_dialog");
            } else {
                FileUtils.copyFile(saveFileRunnable.file, target);
                saveFileRunnable.projectCallback.projectManagerActivity.refreshFileList();
            }
        }
    }

    private static boolean isInside(File folder, File target) {
        try {
            String base = folder.getCanonicalPath();
            // The trailing separator keeps a sibling such as /a/bc from matching the folder /a/b.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder.
            return false;
        }
    }

}
