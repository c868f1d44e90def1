/*
 * Receives the outcome of each send made by SendMessageTask3 and takes no action on it, so a
 * failed send is neither logged nor retried.
 */
package com.ralnerel.speed.smartwearapp;

class SendResultCallback implements com.google.android.gms.common.api.ResultCallback<com.google.android.gms.wearable.MessageApi.SendMessageResult> {
    final SendMessageTask3 task;

    SendResultCallback(final SendMessageTask3 sendMessageTask3) {
        this.task = sendMessageTask3;
    }

    @Override // com.google.android.gms.common.api.ResultCallback
    public void onResult(final com.google.android.gms.wearable.MessageApi.SendMessageResult result) {
    }
}
