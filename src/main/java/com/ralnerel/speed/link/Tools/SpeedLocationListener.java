/*
 * Forwards each fused location fix to SpeedService.onLocationUpdate. LocationConnectionCallbacks
 * registers this listener when the client connects, and stopTracking removes it.
 */
package com.ralnerel.speed.link.Tools;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

class SpeedLocationListener implements LocationListener {
    final SpeedService service;

    SpeedLocationListener(SpeedService service) {

        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        service.onLocationUpdate(location);
    }
}
