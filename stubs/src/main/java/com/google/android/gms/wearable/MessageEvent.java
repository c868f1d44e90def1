// Stand-in for Google Play Services' com.google.android.gms.wearable.MessageEvent: a message received from the peer.
// getSourceNodeId() is the node the reply goes back to.
package com.google.android.gms.wearable;

public class MessageEvent {
    private final String path;
    private final byte[] data;
    private final String sourceNodeId;

    MessageEvent(String path, byte[] data, String sourceNodeId) {
        this.path = path;
        this.data = data;
        this.sourceNodeId = sourceNodeId;
    }

    public String getPath() {
        return path;
    }

    public String getSourceNodeId() {
        return sourceNodeId;
    }

    /** The message payload as the peer sent it (the app itself carries everything in the path). */
    public byte[] getData() {
        return data;
    }
}
