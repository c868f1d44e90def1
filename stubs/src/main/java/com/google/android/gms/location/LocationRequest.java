// Stand-in for Google Play Services' com.google.android.gms.location.LocationRequest, with the obfuscated setters this
// project calls: a(long) = setInterval, b(long) = setFastestInterval, a(int) = setPriority.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;
    long fastestInterval;
    int priority;

    public LocationRequest a(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest b(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }
}
