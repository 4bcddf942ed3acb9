/*
 * Answers runtime permission questions for code that writes to shared storage: both methods are
 * static, need only a Context and keep no state.
 */
package com.pellevex.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks for features that write to shared storage.
 */
public class Permissions {

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Gives exactly the same answer as the write permission check; it does not look at the storage
     * itself.
     */
    public static boolean hasExternalStorage(Context context) {
        return hasStoragePermission(context);
    }
}
