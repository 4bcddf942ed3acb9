/*
 * Background job that prints a page of the diagram with the view's export settings, then posts
 * message 0 to the owner's handler.
 */
package com.pellevex.activity;

import app.files.core.DiagramStore;
import app.files.core.ShareSettings;
import app.core.tasks.BackgroundTask;

class CenterCallback implements BackgroundTask.Callback {
   final ExportSaveListener owner;

   CenterCallback(ExportSaveListener owner) {
      this.owner = owner;
   }

   @Override
   public void perform() {
      DiagramStore saver = this.owner.view.shapeFile;
      ShareSettings settings = this.owner.view.exportData;
      int padding = settings.padding;
      int columns = settings.columns;
      // Height is pageHeight minus half of columns, so 1200 and 60 give 1170; width likewise uses
      // padding.
      saver.printPage(settings, padding, columns, settings.pageWidth - padding / 2, settings.pageHeight - columns / 2);
   }

   @Override
   public void onFinish() {
      this.owner.listener.sendEmptyMessage(0);
   }
}
