// Stand-in for Google Play Services' com.google.android.gms.location.LocationListener: receives each fix from
// FusedLocationProviderApi.requestLocationUpdates.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
