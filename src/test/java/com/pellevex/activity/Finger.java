package com.pellevex.activity;

import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/** One finger on the diagram canvas, as the editor's gesture tests touch it. */
final class Finger {
    static long time = 1000;

    static void touch(View view, int action, float x, float y) {
        time += 20;
        MotionEvent e = MotionEvent.obtain(1000, time, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** One stroke through the corners, with ten points along each leg. */
    static void stroke(View view, float... xy) {
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            for (int s = 1; s <= 10; s++) {
                touch(view, MotionEvent.ACTION_MOVE, xy[i - 2] + (xy[i] - xy[i - 2]) * s / 10, xy[i - 1] + (xy[i + 1] - xy[i - 1]) * s / 10);
            }
        }
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        ShadowLooper.idleMainLooper();
    }
}
