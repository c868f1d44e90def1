// Stand-in for Google Play Services' com.google.android.gms.common.api.PendingResult. The stand-in APIs finish their
// work when called, so the result is already there: await() returns it, setResultCallback posts it to the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        // Returns at once even on the main thread, where Play services throws.
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
