// Stand-in for Google Play Services' GoogleApiClient under its obfuscated name com.google.android.gms.common.api.c
// (written c_2 here; used only as a field type); GoogleApiClient implements it.
package com.google.android.gms.common.api;

public interface c_2 {
}
