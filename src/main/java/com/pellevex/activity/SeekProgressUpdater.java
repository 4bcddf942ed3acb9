/*
 * Runnable posted to the UI thread that moves the zoom slider to a computed progress value and
 * redraws it.
 */
package com.pellevex.activity;

class SeekProgressUpdater implements Runnable {
   final ZoomProgressListener owner;
   final int progress;

   SeekProgressUpdater(ZoomProgressListener owner, int progress) {
      this.owner = owner;
      this.progress = progress;
   }

   @Override
   public void run() {
      this.owner.activity.zoomSlider.setProgress(this.progress);
      this.owner.activity.zoomSlider.invalidate();
   }
}
