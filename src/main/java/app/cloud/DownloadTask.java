/*
 * Shows a spinner dialog as soon as it is constructed, then runs the listener's download on the
 * background thread. When that ends it calls onFinish on the UI thread before dismissing the
 * dialog.
 */
package app.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs the listener's download in the background while a progress dialog is shown.
 */
public class DownloadTask extends AsyncTask<Void, Void, Void> {

    private final ProgressDialog dialog;
    public DownloadTaskCallback listener;

    /**
     * The dialog is shown here, so construct this on the UI thread; tapping outside does not
     * dismiss it.
     */
    public DownloadTask(Context context, CloudFile f) {
        dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(String.format("Downloading %s", f.getName()));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        if(listener != null)
            listener.download();
        return null;
    }


    protected void onPostExecute(Void result) {
        if(listener != null)
            listener.onFinish();
        // Dismissed even when no listener is set, and only after onFinish, so the dialog stays up
        // while results are handled.
        dialog.dismiss();
    }
    
    /**
     * Callback for background task
     */
    public interface DownloadTaskCallback {
    	public void download();
        public void onFinish();
     }
}
