// Stand-in for Google Play Services' com.google.android.gms.common.ConnectionResult (the outcome of a failed
// GoogleApiClient connection), with the members this project calls: getErrorCode() and toString().
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        String code = errorCode == SERVICE_VERSION_UPDATE_REQUIRED ? "SERVICE_VERSION_UPDATE_REQUIRED" : String.valueOf(errorCode);
        return "ConnectionResult{statusCode=" + code + "}";
    }
}
