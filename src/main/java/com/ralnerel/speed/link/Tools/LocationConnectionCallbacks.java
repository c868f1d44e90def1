/*
 * Reacts to connection changes of SpeedService's location client. On connect, it subscribes the
 * service's listener to high-accuracy fused location updates. On suspension, it unsubscribes that
 * listener, but only while the client still reports connected.
 */
package com.ralnerel.speed.link.Tools;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

class LocationConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
    final SpeedService service;

    LocationConnectionCallbacks(SpeedService service) {
        this.service = service;
    }

    @Override
    public void onConnected(Bundle bundle) {
        LocationRequest request = new LocationRequest();
        // Asks for a fix every 500 ms. A fastest interval of 0 accepts fixes as soon as any source
        // delivers them.
        request.setInterval(500L);
        request.setFastestInterval(0L);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        //noinspection MissingPermission
        LocationServices.FusedLocationApi.requestLocationUpdates(service.apiClient, request, service.locationListener);
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (service.apiClient != null && service.apiClient.isConnected()) {
            // The removal result goes to SuspendResultCallback, which takes no further action on
            // it.
            LocationServices.FusedLocationApi.removeLocationUpdates(service.apiClient, service.locationListener).setResultCallback(new SuspendResultCallback(this));
        }
    }
}
