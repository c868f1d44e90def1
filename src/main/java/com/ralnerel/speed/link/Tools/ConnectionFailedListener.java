/*
 * Receives connection failures of the location client that SpeedService builds and ignores them. A
 * failed connection therefore leaves the service running without any location updates.
 */
package com.ralnerel.speed.link.Tools;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    final SpeedService service;

    ConnectionFailedListener(SpeedService service) {
        this.service = service;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        //Do Nothing
    }
}
