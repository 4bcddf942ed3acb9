/*
 * Runnable that calls recycle on the map activity's renderer.
 */
package com.pellevex.activity;

class RefreshMapRunnable implements Runnable {

    final MappingActivity activity;

    RefreshMapRunnable(MappingActivity mappingActivity) {
        activity = mappingActivity;
    }

    @Override
    public void run() {
        activity.renderer.recycle();
    }
}
