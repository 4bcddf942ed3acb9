package com.pellevex.activity;

import app.files.util.task.TaskCallback;

class ApplyCallback implements TaskCallback {
   final ExportSaveListener owner;

   ApplyCallback(ExportSaveListener owner) {
      this.owner = owner;
   }

   @Override
   public void execute() {
      // Exports to Downloads, then onFinish notifies the owner's handler.
      this.owner.view.saver.exportToDownloads(this.owner.view.exportData);
   }

   @Override
   public void onFinish() {
      this.owner.listener.sendEmptyMessage(0);
   }
}
