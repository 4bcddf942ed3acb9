// Stand-in for Google Play services (com.google.android.gms.tasks): told the error of a failed task.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
