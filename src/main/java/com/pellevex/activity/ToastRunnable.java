/*
 * Shows a long toast with a fixed message in the project manager activity, at the default position
 * rather than the top gravity used elsewhere.
 */
package com.pellevex.activity;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final String message;
    final MyProjectManagerActivity activity;

    ToastRunnable(MyProjectManagerActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }
    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
