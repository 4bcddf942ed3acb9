/*
 * Drives map zoom from the slider while the user drags it. Touch start saves pan and zoom and then
 * resets the view. Each change while tracking sets the zoom and recomputes the pan from the saved
 * values.
 */
package com.pellevex.activity;

import android.widget.SeekBar;

class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
   final MappingActivity activity;
   float startScale;
   float startX;
   float startY;
   boolean tracking;

   ZoomSeekListener(MappingActivity activity) {
      this.activity = activity;
      this.tracking = false;
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Tracking is true only between touch start and stop, so setProgress calls from
      // SeekProgressUpdater do not rezoom the map.
      if(this.tracking) {
         // Inverse of the slider mapping: progress 20 gives 20*3.75/100+0.25 = 1.0.
         this.activity.mindMap.zoom = (float)progress * 3.75F / 100.0F + 0.25F;
         // Shift the offsets so the view centre stays put while zooming
         float offsetX = this.startX - this.activity.mindMap.dragStartX / (this.startScale * 2.0F) + this.activity.mindMap.dragStartX / (this.activity.mindMap.zoom * 2.0F);
         this.activity.mindMap.panX = offsetX;
         float offsetY = this.startY - this.activity.mindMap.dragStartY / (this.startScale * 2.0F) + this.activity.mindMap.dragStartY / (this.activity.mindMap.zoom * 2.0F);
         this.activity.mindMap.panY = offsetY;
         this.activity.glView.requestRender();
      }

   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
      this.startX = this.activity.mindMap.panX;
      this.startY = this.activity.mindMap.panY;
      this.startScale = this.activity.mindMap.zoom;
      this.activity.mindMap.resetView();
      this.activity.glView.requestRender();
      this.tracking = true;
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      this.tracking = false;
   }
}
