/*
 * Callback for a /start message that SendStartMessageTask sent to one node. When the send
 * completes, it logs and stores that node as SendMessageService.peerNode, which SendMessageTask
 * then uses for direct sends.
 */
package com.ralnerel.speed.link.Receivers;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.ralnerel.speed.smartwearapp.AppUtils;

class NodeConnectCallback implements ResultCallback<MessageApi.SendMessageResult> {
    final SendStartMessageTask task;

    public NodeConnectCallback(SendStartMessageTask sendStartMessageTask, Node node) {
        task = sendStartMessageTask;
        peerNode = node;
    }

    final Node peerNode;

    @Override
    public void onResult(MessageApi.SendMessageResult sendMessageResult) {
        AppUtils.logEvent(SendMessageService.appContext, SendMessageService.logTag, "connectDevice", "Our callback is done.");
        // The status is not checked, so the node is stored for any result; with several connected
        // nodes, the callback that completes last decides the peer.
        SendMessageService.peerNode = peerNode;
    }
}
