// Stand-in for Google Play Services' com.google.android.gms.location.LocationServices, under the obfuscated field
// names this project uses: a = API, b = FusedLocationApi.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api a = new Api("LocationServices.API");
    public static final FusedLocationProviderApi b = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
