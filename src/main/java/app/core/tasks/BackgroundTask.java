package app.core.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a job in the background while a progress dialog with the given message is shown, then
 * calls the job's onFinish on the UI thread.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Void> {

    private final ProgressDialog dialog;
    private final Callback job;

    /**
     * Must be called on the UI thread, because it builds and shows the dialog.
     */
    public BackgroundTask(Context context, String message, Callback job) {
        this.job = job;
        dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog is shown here, before execute, so it is visible for the whole job.
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A null job does no work, but the dialog is still shown and dismissed.
        if (job != null)
            job.perform();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Dismissed before onFinish, so the spinner is gone even if onFinish throws.
        dialog.dismiss();
        if (job != null)
            job.onFinish();
    }

    /**
     * The work to run: perform() in the background, onFinish() on the UI thread.
     */
    public interface Callback {
        void perform();
        void onFinish();
    }
}
