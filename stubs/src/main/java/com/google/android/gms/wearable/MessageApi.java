// Stand-in for Google Play Services' com.google.android.gms.wearable.MessageApi (Wearable.MessageApi): a message
// sent to the connected peer goes to PeerDevice.outbox and its result says success; a message to any other node id
// reaches nobody and its result says TARGET_NODE_NOT_CONNECTED.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class MessageApi {

    public static class SendMessageResult {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        // The client argument is ignored here, while in Play Services the message goes out through
        // that client's connection.
        if (!PeerDevice.NODE.getId().equals(nodeId)) {
            return new PendingResult<SendMessageResult>(new SendMessageResult(new Status(WearableStatusCodes.TARGET_NODE_NOT_CONNECTED)));
        }
        PeerDevice.outbox.add(new PeerDevice.Sent(PeerDevice.MESSAGE, nodeId, path, data, null));
        return new PendingResult<SendMessageResult>(new SendMessageResult(new Status(WearableStatusCodes.SUCCESS)));
    }
}
