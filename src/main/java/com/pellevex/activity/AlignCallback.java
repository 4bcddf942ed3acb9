/*
 * Background job that runs an image export of the diagram with the view's export settings, then
 * posts message 0 to the owner's handler.
 */
package com.pellevex.activity;

import app.files.core.DiagramStore;
import app.files.core.ShareSettings;
import app.core.tasks.BackgroundTask;

class AlignCallback implements BackgroundTask.Callback {
   final ExportSaveListener owner;

   AlignCallback(ExportSaveListener owner) {
      this.owner = owner;
   }

   @Override
   public void perform() {
      DiagramStore saver = this.owner.view.shapeFile;
      ShareSettings settings = this.owner.view.exportData;
      int padding = settings.padding;
      int columns = settings.columns;
      // Width is pageWidth minus half of padding, so 800 and 40 give 780; height likewise uses
      // columns.
      saver.exportImage(settings, padding, columns, settings.pageWidth - padding / 2, settings.pageHeight - columns / 2);
   }

   @Override
   public void onFinish() {
      this.owner.listener.sendEmptyMessage(0);
   }
}
