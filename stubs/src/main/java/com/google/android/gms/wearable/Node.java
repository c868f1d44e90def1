// Stand-in for Google Play Services' com.google.android.gms.wearable.Node: a device of the wearable network. The one
// connected peer is PeerDevice.NODE.
package com.google.android.gms.wearable;

public class Node {
    private final String id;
    private final String displayName;

    public Node(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The peer is paired directly (Bluetooth), not reached through the cloud. */
    public boolean isNearby() {
        // This is always true here, while in Play Services it depends on how the node is currently
        // connected.
        return true;
    }
}
