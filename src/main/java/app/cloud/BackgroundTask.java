package app.cloud;

import android.os.AsyncTask;

/**
 * Runs the listener's work in the background and notifies it when finished.
 */

public class BackgroundTask extends AsyncTask<Void, Void, Void> {
    public BackgroundTaskCallback listener;

    @Override
    protected Void doInBackground(Void... params) {
        // Without a listener the task is a no-op.
        if(listener != null)
            listener.runInBackground();
        return null;
    }

    /**
     * Runs on the UI thread after runInBackground returns.
     */
    protected void onPostExecute(Void result) {
        if(listener != null)
            listener.onFinish();
    }

    /**
     * Callback for background task
     */
    public interface BackgroundTaskCallback {
        public void runInBackground();
        public void onFinish();
    }
}
