/*
 * Renders the diagram to PNG through the view's renderer using the export settings and the lite
 * flag. It then closes the progress dialog and posts message 0 to the owner's handler.
 */
package com.pellevex.activity;

import android.util.Log;

import app.files.core.ShareSettings;

import com.pellevex.data.ApplicationData;

class SaveImageTask implements Runnable {
   final ExportSaveListener owner;

   SaveImageTask(ExportSaveListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      Log.i("MyGLSurfaceView", "create PNG here");
      MapRenderer renderer = this.owner.view.renderer;
      ShareSettings settings = this.owner.view.exportData;
      int pageWidth = settings.pageWidth;
      int pageHeight = settings.pageHeight;
      int padding = settings.padding;
      int columns = settings.columns;
      boolean compressed;
      if(settings.compressed) {
         compressed = true;
      } else {
         compressed = false;
      }

      float scale = settings.scale;

      boolean liteVersion;
      if(ApplicationData.liteVersion) {
         liteVersion = true;
      } else {
         liteVersion = false;
      }

      // Page size, padding, columns, compression and scale come straight from ShareSettings; the
      // eighth argument is always true.
      renderer.exportPng(settings, pageWidth, pageHeight, padding, columns, compressed, scale, true, liteVersion);
      // The dialog is dismissed and cleared before the handler is notified; the null check skips
      // this when no dialog is set.
      if(this.owner.view.progressDialog != null) {
         this.owner.view.progressDialog.dismiss();
         this.owner.view.progressDialog = null;
      }

      this.owner.listener.sendEmptyMessage(0);
   }
}
