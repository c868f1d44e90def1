// Stand-in for Google Play Services' com.google.android.gms.common.api.Status, with the members this project calls:
// f() = getStatusCode(), e() = isSuccess() and toString().
package com.google.android.gms.common.api;

public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int f() {
        return statusCode;
    }

    public boolean e() {
        return statusCode == 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
