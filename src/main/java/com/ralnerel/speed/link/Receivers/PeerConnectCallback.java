/*
 * Callback for one node's copy of a message that SendMessageTask sent to every connected node
 * while no peer was known. When the send completes, that node becomes the shared peer for later
 * sends.
 */
package com.ralnerel.speed.link.Receivers;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.ralnerel.speed.smartwearapp.AppUtils;

class PeerConnectCallback implements ResultCallback<MessageApi.SendMessageResult> {
    final SendMessageTask task;
    final Node node;

    PeerConnectCallback(SendMessageTask sendMessageTask, Node node) {
        task = sendMessageTask;
        this.node = node;
    }

    @Override
    public void onResult(MessageApi.SendMessageResult sendMessageResult) {
        AppUtils.logEvent(SendMessageService.appContext, SendMessageService.logTag, "connectDevice", "sendMessage2 callback is done.");
        // Set regardless of the result status; with several nodes, the last callback to complete
        // wins.
        SendMessageService.peerNode = node;
    }
}
