/*
 * Runs a provider upload on a background thread behind a spinner dialog. The constructor only
 * prepares the dialog; onPreExecute shows it and onPostExecute dismisses it. doInBackground calls
 * uploadFile synchronously and passes the caller's callback straight through, so with a blocking
 * provider such as BoxProvider the callback runs on the background thread. Setting cancelled
 * before execution stops the dialog from being shown or dismissed.
 */
package app.cloud.drive;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.cloud.CloudProvider;
import app.cloud.UploadCallback;

import java.io.File;

public class UploadTask extends AsyncTask<Void, Long, Boolean> {

    private final ProgressDialog dialog;
    private CloudProvider provider;
    private File file;
    private Context context;
    private String remoteFolder;
    public UploadCallback callback;
    public boolean cancelled = false;

    public UploadTask(Context context, CloudProvider p, File localFile, String remoteDir, UploadCallback cb) {
        this.context = context.getApplicationContext();
        this.remoteFolder = remoteDir;
        file = localFile;
        provider = p;
        callback = cb;
        dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("Uploading " + localFile.getName() + " to " + provider.getName());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
            provider.uploadFile(file, remoteFolder, callback);
        // Always true; failures reach only the callback.
        return true;
    }

    @Override
    protected void onPreExecute() {
        if(!cancelled){
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(final Boolean success) {

        if(!cancelled) {
            if (dialog != null) {
                // Any exception from dismissing is ignored.
                try {
                    dialog.dismiss();
                } catch (Exception ex) {

                }
            }
        }
    }
}
