/*
 * Stand-in for Google Play services' PendingResult, which is not served: the result is ready
 * when it is made and goes to the callback as soon as one is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
