/*
 * Receives the status of the update removal requested in
 * LocationConnectionCallbacks.onConnectionSuspended and discards it, so a suspension needs no
 * follow-up step.
 */
package com.ralnerel.speed.link.Tools;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class SuspendResultCallback implements ResultCallback<Status> {
    final LocationConnectionCallbacks callbacks;

    SuspendResultCallback(LocationConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onResult(Status status) {
        //Do Nothing
    }
}
