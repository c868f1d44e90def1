// Stand-in for Google Play Services' com.google.android.gms.common.api.ResultCallback: receives the result of a
// PendingResult on the main looper.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
