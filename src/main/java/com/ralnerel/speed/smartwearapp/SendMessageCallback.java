/*
 * Result callback that SendMessageTask attaches to each Wearable message send; onResult receives
 * the SendMessageResult and does nothing with it.
 */
package com.ralnerel.speed.smartwearapp;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;

class SendMessageCallback implements ResultCallback<MessageApi.SendMessageResult> {
    final SendMessageTask task;

    SendMessageCallback(SendMessageTask sendMessageTask) {
        this.task = sendMessageTask;
    }

    @Override
    public void onResult(MessageApi.SendMessageResult result) {
    }
}
