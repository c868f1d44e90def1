// Stand-in for Google Play Services' com.google.android.gms.wearable.WearableStatusCodes.
package com.google.android.gms.wearable;

public final class WearableStatusCodes {
    public static final int SUCCESS = 0;
    /** Result of a file that could not be read or written. */
    public static final int ERROR = 13;
    /** Result of a send to a node id that is not the connected peer. */
    public static final int TARGET_NODE_NOT_CONNECTED = 4000;

    private WearableStatusCodes() {
    }
}
