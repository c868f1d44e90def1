// Stand-in for Google Play Services' Wearable Node under its obfuscated name com.google.android.gms.wearable.m:
// a() = getId(). Node implements it.
package com.google.android.gms.wearable;

public interface m {
    String a();
}
