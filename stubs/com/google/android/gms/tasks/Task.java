// Stand-in for Google Play services (com.google.android.gms.tasks): a finished task; its listeners are called on the main thread.
package com.google.android.gms.tasks;

import localcloud.LocalCloud;

public class Task<T> {
    private final T result;
    private final Exception exception;

    /**
     * Always already complete, unlike Play services tasks, which may still be running when
     * listeners are added.
     */
    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        if (exception == null)
            LocalCloud.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        return this;
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        if (exception != null)
            LocalCloud.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        return this;
    }
}
