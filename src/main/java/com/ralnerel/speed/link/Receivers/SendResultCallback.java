/*
 * Receives the result of the direct send that RetrySendRunnable made to the known peer, and writes
 * its status to the event log and to the debug log.
 */
package com.ralnerel.speed.link.Receivers;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.WearableStatusCodes;
import com.ralnerel.speed.smartwearapp.AppUtils;

/**
 * Only logs the outcome, including whether the status code differs from
 * WearableStatusCodes.SUCCESS; no resend is attempted here.
 */
class SendResultCallback implements ResultCallback<MessageApi.SendMessageResult> {
    final RetrySendRunnable runnable;

    SendResultCallback(RetrySendRunnable retrySendRunnable) {
        runnable = retrySendRunnable;
    }

    @Override
    public void onResult(MessageApi.SendMessageResult sendMessageResult) {

        // The status is logged twice, once as an event and once as debug output; nothing else is
        // changed.
        AppUtils.logEvent(SendMessageService.appContext, SendMessageService.logTag, "sendMessage2",sendMessageResult.getStatus().toString());
        Status status = sendMessageResult.getStatus();
        AppUtils.logDebug(SendMessageService.logTag, "Status", status.toString());
        AppUtils.logBoolean(SendMessageService.logTag, "!= WearableStatusCodes.SUCCESS", status.getStatusCode() != WearableStatusCodes.SUCCESS);
    }
}
