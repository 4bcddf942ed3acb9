// Shared helper of the cloud SDK stand-ins (Dropbox, Box, Google Drive, OneDrive): where each drive's local folder lies.
package localcloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Each stand-in keeps its drive in a folder of this machine: the folder named by the system property
 * "pellevex.cloud.dir", or by default the app's private folder "cloud" (not under the files folder, where
 * every folder is a project); one subfolder per drive.
 */
public final class LocalCloud {

    private LocalCloud() {
    }

    public static File root(Context context, String drive) {
        String base = System.getProperty("pellevex.cloud.dir");
        File dir = new File(base != null ? new File(base) : context.getDir("cloud", Context.MODE_PRIVATE), drive);
        dir.mkdirs();
        return dir;
    }

    /** Sign-in results arrive later on the main thread, as they do from the real services. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
