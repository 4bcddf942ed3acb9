/*
 * Handles a failed Google Drive connection for the project manager screen. When Play services
 * offers a resolution, it starts that resolution with request code 300, and the activity's
 * onActivityResult routes that code to the Drive client. Otherwise it shows the Play services
 * error dialog for the error code.
 */
package com.pellevex;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

class ProjectManagerActivity$1 implements GoogleApiClient.OnConnectionFailedListener {
   final ProjectManagerActivity activity;

   ProjectManagerActivity$1(ProjectManagerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onConnectionFailed(ConnectionResult result) {
      Log.i("gdrive connection", "connection failed");
      if(result.hasResolution()) {
         try {
            // Request code 300 must match the case in ProjectManagerActivity.onActivityResult,
            // which completes or cancels Drive authentication.
            result.startResolutionForResult(this.activity, 300);
            Log.i("gdrive connection", "has resolution");
         } catch (IntentSender.SendIntentException e) {
            ;
         }
      } else {
         Log.i("gdrive connection", "has no resolution");
         GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this.activity, 0).show();
      }

   }
}
