/*
 * Records the picked provider's type as the app's cloud drive, then opens the cloud import screen;
 * the drive is always set first.
 */
package com.pellevex.activity;

import app.cloud.CloudProvider;

import com.pellevex.view.dialogs.CloudOptionDialog;

class ProjectSelectListener implements CloudOptionDialog.OptionSelectionListener {
   final MyProjectManagerActivity activity;

   ProjectSelectListener(MyProjectManagerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onOptionSelected(CloudProvider provider) {
      this.activity.app.dropbox.setCloudDrive(provider.getType());
      this.activity.showCloudImport();
   }
}
