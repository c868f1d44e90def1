/*
 * Result callback attached to each wearable send made by SendMessageTask2. It keeps a reference to
 * that task and takes no action on the result, whether the send succeeded or not.
 */
package com.ralnerel.speed.smartwearapp;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;

class SendMessageCallback2 implements ResultCallback<MessageApi.SendMessageResult> {
    final SendMessageTask2 sendTask;

    SendMessageCallback2(SendMessageTask2 sendTask) {
        this.sendTask = sendTask;
    }

    @Override
    public void onResult(MessageApi.SendMessageResult result) {
    }
}
