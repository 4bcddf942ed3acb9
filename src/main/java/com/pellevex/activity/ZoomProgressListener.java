/*
 * On deselect on the canvas, converts the current zoom to a slider position and posts it to the UI
 * thread.
 */
package com.pellevex.activity;

import app.canvas.ui.CanvasTouchHandler;

class ZoomProgressListener implements CanvasTouchHandler.OnDeselectListener {
   final MappingActivity activity;

   ZoomProgressListener(MappingActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onDeselect() {
      // Map the scale range 0.25..4.0 onto the slider's 0..100
      int progress = (int)((this.activity.mindMap.zoom - 0.25F) / 3.75F * 100.0F);
      this.activity.runOnUiThread(new SeekProgressUpdater(this, progress));
   }
}
