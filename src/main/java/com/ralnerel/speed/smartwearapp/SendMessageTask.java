/*
 * Sends one text message to the watch node on a background thread through the Wearable MessageApi,
 * and skips it when it equals the last message stored under "lastsentmessage". Each sent message
 * has "$" and the service's counter appended, and the counter then goes up by one; the plain
 * message is what gets echoed, logged and remembered.
 */
package com.ralnerel.speed.smartwearapp;

import android.os.AsyncTask;

import com.google.android.gms.wearable.Wearable;

class SendMessageTask extends AsyncTask<Void, Void, Void> {
    final DataLayerListenerService service;
    final String message;

    SendMessageTask(DataLayerListenerService dataLayerListenerService, String message) {
        this.service = dataLayerListenerService;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        final String lastSentMessage = AppUtils.getString(DataLayerListenerService.appContext, "lastsentmessage", "");
        if (!lastSentMessage.equals(message)) {

            // For example, with counter 7, "ping" goes out as the path "ping$7" and the counter
            // becomes 8.
            final String uniqueifiedMessage = message + "$" + String.valueOf(service.counter);
            service.counter++;
            if (AppUtils.isEchoEnabled(DataLayerListenerService.appContext)) {
                // An echo happens only when echo is enabled and the service reports the watch as
                // ready.
                if (service.watchReady) {
                    AppUtils.echoMessage(DataLayerListenerService.appContext, message);
                }
            }

            // The log keeps at most 499 characters, since substring(0, 499) takes indices 0 to
            // 498; a message of exactly 500 characters also takes the else branch.
            if (message.length() < 500) {
                AppUtils.log(DataLayerListenerService.appContext, service.logTag, "sendMessage", message);
            } else {
                AppUtils.log(DataLayerListenerService.appContext, service.logTag, "sendMessage", message.substring(0, 499));
            }
            Wearable.MessageApi.sendMessage(service.apiClient, service.sourceNodeId, uniqueifiedMessage, null).setResultCallback(new SendMessageCallback(this));
            // This is written once the send has been requested, so sending the same text again is
            // dropped until a different message is sent.
            AppUtils.putString(DataLayerListenerService.appContext, "lastsentmessage", message);
        } else {
            AppUtils.log(DataLayerListenerService.appContext, service.logTag, "sendMessage2", "oldmessage");
        }
        return null;
    }
}
