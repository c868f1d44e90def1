/*
 * Sends one text message from PhoneActivity2 to the wearable off the main thread. doInBackground
 * forwards to sendMessageInBackground. That method skips a message equal to the last one sent,
 * which is kept in the "lastsentmessage" preference. Otherwise it builds a path from the message
 * and the activity's sequence counter, sends it through the activity's GoogleApiClient, and
 * records it as the last one sent.
 */
package com.ralnerel.speed.smartwearapp;

import android.os.AsyncTask;

import com.google.android.gms.wearable.Wearable;

class SendMessageTask2 extends AsyncTask {
    final PhoneActivity2 activity;
    final String message;

    SendMessageTask2(PhoneActivity2 activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    protected Void sendMessageInBackground(Void... voidArr) {
        // Only consecutive repeats are dropped. "dark" twice in a row is sent once, while "dark",
        // "undark", "dark" sends all three.
        if (!AppUtils.getStringPref(PhoneActivity2.appContext, "lastsentmessage", "").equals(message)) {
            // The sent path is the message followed by '$' and a running sequence number.
            // Example: "dark" with messageSeq 7 is sent as "dark$7".
            String path = message + "$" + String.valueOf(activity.messageSeq);
            activity.messageSeq++;
            // Messages of 500 characters or more are logged as their first 499 characters only.
            if (message.length() < 500) {
                AppUtils.logEvent(PhoneActivity2.appContext, PhoneActivity2.logTag, "sendMessage", message);
            } else {
                AppUtils.logEvent(PhoneActivity2.appContext, PhoneActivity2.logTag, "sendMessage", message.substring(0, 499));
            }
            Wearable.MessageApi.sendMessage(activity.apiClient, PhoneActivity2.wearPath, path, null).setResultCallback(new SendMessageCallback2(this));
            AppUtils.putStringPref(PhoneActivity2.appContext, "lastsentmessage", message);
        } else {
            AppUtils.logEvent(PhoneActivity2.appContext, PhoneActivity2.logTag, "sendMessage2", "oldmessage");
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendMessageInBackground((Void[]) params);
    }
}
