// Part of the Google Play Services Wearable stand-in (no such class in the library): the peer device at the other end
// of the data layer. There is one connected peer, NODE. What this device sends to it (MessageApi.sendMessage,
// DataApi.putDataItem, Channel.sendFile) is appended to outbox in order. What the peer sends is handed in with
// deliverMessage / deliverData / deliverFile, which call the running WearableListenerService instances on the
// calling thread. Nothing answers by itself.
package com.google.android.gms.wearable;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PeerDevice {
    public static final String MESSAGE = "message";
    public static final String DATA = "data";
    public static final String FILE = "file";

    public static final Node NODE = new Node("peer-node-1", "Peer");

    /** One entry per message, data item or file sent to the peer, in the order sent. */
    public static final List<Sent> outbox = new CopyOnWriteArrayList<Sent>();

    public static final class Sent {
        /** MESSAGE, DATA or FILE. */
        public final String kind;
        /** Target node id (null for data items, which go to every node). */
        public final String nodeId;
        /** Message path, data item path or channel path. */
        public final String path;
        /** Message payload (null when none was given) or file content; null for data items. */
        public final byte[] bytes;
        /** Content of a data item; null for messages and files. */
        public final DataMap dataMap;

        Sent(String kind, String nodeId, String path, byte[] bytes, DataMap dataMap) {
            this.kind = kind;
            this.nodeId = nodeId;
            this.path = path;
            this.bytes = bytes;
            this.dataMap = dataMap;
        }

        @Override
        public String toString() {
            return kind + " " + path;
        }
    }

    private PeerDevice() {
    }

    /** The peer sends a message: onMessageReceived on every running WearableListenerService. */
    public static void deliverMessage(String path, byte[] data) {
        for (WearableListenerService service : WearableListenerService.running) {
            service.onMessageReceived(new MessageEvent(path, data, NODE.getId()));
        }
    }

    /** The peer puts a data item: onDataChanged (one TYPE_CHANGED event) on every running WearableListenerService. */
    public static void deliverData(String path, DataMap dataMap) {
        DataItem item = new DataItem(Uri.parse("wear://" + NODE.getId() + path), dataMap);
        for (WearableListenerService service : WearableListenerService.running) {
            List<DataEvent> events = new ArrayList<DataEvent>();
            events.add(new DataEvent(DataEvent.TYPE_CHANGED, item));
            service.onDataChanged(new DataEventBuffer(events));
        }
    }

    /**
     * The peer sends a file over a channel on path: onChannelOpened (where Channel.receiveFile writes content), then
     * the channel-closed callback onChannelClosed(Channel, 0, 0), on every running WearableListenerService.
     */
    public static void deliverFile(String path, byte[] content) {
        for (WearableListenerService service : WearableListenerService.running) {
            Channel channel = new Channel(NODE.getId(), path, content);
            service.onChannelOpened(channel);
            service.onChannelClosed(channel, 0, 0);
        }
    }
}
