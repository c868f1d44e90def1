/*
 * Announces the phone by sending a /start message with no payload to every connected node, on the
 * AsyncTask thread that connectApiClient starts. Each completed send hands its node to
 * NodeConnectCallback, which makes it the shared peer.
 */
package com.ralnerel.speed.link.Receivers;

import android.os.AsyncTask;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.ralnerel.speed.smartwearapp.AppUtils;

import java.util.List;

final class SendStartMessageTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... args) {
        AppUtils.logEvent(SendMessageService.appContext, SendMessageService.logTag, "sendStartMessage", "sendStartMessage");

        // await blocks until the node list arrives, which is allowed off the main thread; the
        // client's connect was called just before and returned without waiting.
        NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(SendMessageService.mGoogleApiClient).await();
        List<Node> nodes = result.getNodes();


        for (Node node : nodes) {
            AppUtils.logEvent(SendMessageService.appContext, SendMessageService.logTag, "Node: ", node.getId());
            // No payload is sent; the receiving side sees only the /start path.
            PendingResult<MessageApi.SendMessageResult> nodeResult = Wearable.MessageApi.sendMessage(SendMessageService.mGoogleApiClient, node.getId(), "/start", null);
            nodeResult.setResultCallback(new NodeConnectCallback(this,node));
        }
        return null;
    }

}
