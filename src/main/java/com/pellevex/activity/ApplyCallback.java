/*
 * Background job that exports the view's diagram to downloads with its export settings, then posts
 * message 0 to the owner's handler.
 */
package com.pellevex.activity;

import app.core.tasks.BackgroundTask;

class ApplyCallback implements BackgroundTask.Callback {
   final ExportSaveListener owner;

   ApplyCallback(ExportSaveListener owner) {
      this.owner = owner;
   }

   @Override
   public void perform() {
      this.owner.view.shapeFile.exportToDownloads(this.owner.view.exportData);
   }

   @Override
   public void onFinish() {
      this.owner.listener.sendEmptyMessage(0);
   }
}
