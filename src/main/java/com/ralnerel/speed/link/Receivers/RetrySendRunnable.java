/*
 * Sends the key of its SendMessageTask as a message path, with no payload, to
 * SendMessageService.peerNode using the shared client. SendMessageTask runs it on a new thread
 * once a peer is known. SendResultCallback receives the result of the send.
 */
package com.ralnerel.speed.link.Receivers;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Wearable;
import com.ralnerel.speed.smartwearapp.AppUtils;

/**
 * Sends its task's message to the known peer only.
 */
class RetrySendRunnable implements Runnable {

    /**
     * Kept so run can read the key this task assigned before the thread started.
     */
    final SendMessageTask task;

    RetrySendRunnable(SendMessageTask sendMessageTask) {
        task = sendMessageTask;
    }

    @Override
    public void run() {
        AppUtils.logEvent(SendMessageService.appContext, SendMessageService.logTag, "sendMessage3 5", "sendMessage3 5");
        try {

            // peerNode and the client are read again here, after the task checked them, so if
            // either has become null the NullPointerException is caught and only logged.
            PendingResult<MessageApi.SendMessageResult> nodeResult = Wearable.MessageApi.sendMessage(SendMessageService.mGoogleApiClient, SendMessageService.peerNode.getId(), task.key, null);
            AppUtils.logDebug(SendMessageService.logTag, "peerNode.getId()", SendMessageService.peerNode.getId());
            nodeResult.setResultCallback(new SendResultCallback(this));
        } catch (NullPointerException e) {
            AppUtils.logDebug(SendMessageService.logTag, "NullPointerException", e.toString());
        }

    }
}
