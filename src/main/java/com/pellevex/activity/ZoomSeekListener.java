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
      if(this.tracking) {
         // Inverse of the deselect mapping: progress 0 gives scale 0.25 and 100 gives 4.0.
         this.activity.mindMap.scale = (float)progress * 3.75F / 100.0F + 0.25F;
         // Shift the offsets so the view centre stays put while zooming
         float offsetX = this.startX - this.activity.mindMap.width / (this.startScale * 2.0F) + this.activity.mindMap.width / (this.activity.mindMap.scale * 2.0F);
         this.activity.mindMap.offsetX = offsetX;
         float offsetY = this.startY - this.activity.mindMap.height / (this.startScale * 2.0F) + this.activity.mindMap.height / (this.activity.mindMap.scale * 2.0F);
         this.activity.mindMap.offsetY = offsetY;
         this.activity.glView.requestRender();
      }

   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
      // Offsets and scale are captured at drag start so every step is computed from one fixed base
      // and errors don't accumulate.
      this.startX = this.activity.mindMap.offsetX;
      this.startY = this.activity.mindMap.offsetY;
      this.startScale = this.activity.mindMap.scale;
      // Any running animation is stopped so it does not fight the slider over scale and offsets.
      this.activity.mindMap.stopAnimation();
      this.activity.glView.requestRender();
      this.tracking = true;
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      this.tracking = false;
   }
}
