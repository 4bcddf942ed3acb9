/*
 * Shows a long toast with the stored message, using the mapping activity as context.
 */
package com.pellevex.activity;

import android.widget.Toast;

class ToastRunnable2 implements Runnable
{
    final MappingActivity activity;
    final String message;

    ToastRunnable2(MappingActivity activity, String message)
    {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run()
    {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
