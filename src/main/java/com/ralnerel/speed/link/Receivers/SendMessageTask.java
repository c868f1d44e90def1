/*
 * Sends one text message to the watch on a background thread, as a message path with no payload.
 * The path is the text, a $ and a counter from 0 to 99. With no known peer, the path goes to every
 * connected node and each completed send sets the peer through PeerConnectCallback; with a peer,
 * it goes only to that node through RetrySendRunnable. Text equal to the last stored message is
 * skipped.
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

final class SendMessageTask extends AsyncTask<Void, Void, Void> {

    final String message;
    /** This task's path; SendMessageService.messageKey may already hold a newer task's. */
    String key;

    SendMessageTask(String message) {
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... args) {
        // lastsentmessage is stored after each dispatch, so the same text twice in a row is sent
        // only once.
        if (!AppUtils.getStoredString("lastsentmessage").equals(this.message)) {
            // The counter suffix lets the same text be sent more than once
            SendMessageService.messageKey = key = this.message + "$" + String.valueOf(SendMessageService.messageCounter);
            SendMessageService.messageCounter++;
            // With the counter at 99, message hi gets path hi$99, the counter reaches 100 and
            // resets to 0, and the next path ends in $0.
            if (SendMessageService.messageCounter > 99) {
                SendMessageService.messageCounter = 0;
            }
            AppUtils.logEventBoolean(SendMessageService.appContext, SendMessageService.logTag, "sendMessage3  peerNode = null", SendMessageService.peerNode == null);
            if (SendMessageService.peerNode == null) {
                AppUtils.logEvent(SendMessageService.appContext, SendMessageService.logTag, "sendMessage3 4", "sendMessage3 4");
                // await blocks until the node list arrives, which is allowed here because
                // doInBackground runs off the main thread.
                NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(SendMessageService.mGoogleApiClient).await();
                List<Node> nodes = result.getNodes();
                for (Node node : nodes) {

                    PendingResult<MessageApi.SendMessageResult> nodeResult = Wearable.MessageApi.sendMessage(SendMessageService.mGoogleApiClient, node.getId(), key, null);
                    nodeResult.setResultCallback(new PeerConnectCallback(this,node));
                }
            } else {

                // key was assigned above, so the new thread reads this task's path.
                Thread t = new Thread(new RetrySendRunnable(this));
                t.start();
            }
            // Stored once the sends are dispatched, not when they succeed.
            AppUtils.putString(SendMessageService.appContext, "lastsentmessage", this.message);

        } else {
            AppUtils.logEvent(SendMessageService.appContext, SendMessageService.logTag, "sendMessage2", "oldmessage");
        }
        return (null);
    }

}
