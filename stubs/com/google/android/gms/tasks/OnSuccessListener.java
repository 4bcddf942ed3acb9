// Stand-in for Google Play services (com.google.android.gms.tasks): told the result of a finished task.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
