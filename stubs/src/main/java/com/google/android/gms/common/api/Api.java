// Stand-in for Google Play Services' com.google.android.gms.common.api.Api: the token of an API
// (Wearable.API, LocationServices.a) handed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
