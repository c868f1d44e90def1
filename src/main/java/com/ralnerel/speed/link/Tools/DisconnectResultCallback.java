/*
 * Completes the shutdown that SpeedService.stopTracking starts. Once the request to remove
 * location updates reports back, it disconnects the shared client if that client still reports
 * connected.
 */
package com.ralnerel.speed.link.Tools;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class DisconnectResultCallback implements ResultCallback<Status> {
    final SpeedService service;

    DisconnectResultCallback(SpeedService service) {
        this.service = service;
    }

    @Override
    public void onResult(Status status) {
        // The returned status is not examined, so the disconnect follows whether the removal
        // succeeded or failed.
        if (service.apiClient != null && service.apiClient.isConnected()) {
            service.apiClient.disconnect();
        }
    }
}
