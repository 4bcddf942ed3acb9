package com.pellevex.activity;

import app.files.core.DiagramStore;
import app.files.core.ShareSettings;
import app.files.util.task.TaskCallback;

class AlignCallback implements TaskCallback {
   final ExportSaveListener owner;

   AlignCallback(ExportSaveListener owner) {
      this.owner = owner;
   }

   @Override
   public void execute() {
      DiagramStore saver = this.owner.view.saver;
      ShareSettings settings = this.owner.view.exportData;
      int padding = settings.padding;
      int columns = settings.columns;
      // Same page-size arithmetic as printPage: page width minus half the padding, page height
      // minus half the column count.
      saver.exportImage(settings, padding, columns, settings.pageWidth - padding / 2, settings.pageHeight - columns / 2);
   }

   @Override
   public void onFinish() {
      this.owner.listener.sendEmptyMessage(0);
   }
}
