package com.ralnerel.speed.smartwearapp;

import android.os.AsyncTask;

/**
 * Sends one message to the wearable in the background, skipping it when it equals the last message
 * sent.
 */
class SendMessageTask3 extends AsyncTask<Void, Void, Void> {
    final SelectSpeedActivity2 activity;
    private final String message;

    SendMessageTask3(final SelectSpeedActivity2 activity, final String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected Void doInBackground(final Void... array) {
        // Compared with the stored last message, so repeating the same text sends nothing, even
        // across restarts.
        if (!Utils.getStringPref(SelectSpeedActivity2.baseContext, "lastsentmessage", "").equals(this.message)) {
            // The counter suffix makes each payload distinct, for example "go" with counter 7
            // becomes "go$7".
            final String string = this.message + "$" + String.valueOf(this.activity.unusedIndex);
            ++this.activity.unusedIndex;
            if (Utils.isMessageLoggingEnabled(SelectSpeedActivity2.baseContext)) {
                Utils.logMessage(SelectSpeedActivity2.baseContext, this.message);
            }
            // The log keeps the first 499 characters of long messages, so a 600-character message
            // is logged as 499.
            if (this.message.length() < 500) {
                Utils.log(SelectSpeedActivity2.baseContext, this.activity.logTag, "sendMessage", this.message);
            }
            else {
                Utils.log(SelectSpeedActivity2.baseContext, this.activity.logTag, "sendMessage", this.message.substring(0, 499));
            }
            com.google.android.gms.wearable.Wearable.MessageApi.sendMessage(this.activity.apiClient, this.activity.wearableApi.a(), string, null).setResultCallback(new SendResultCallback(this));
            // Stored only after the send is queued, not after it succeeds.
            Utils.putStringPref(SelectSpeedActivity2.baseContext, "lastsentmessage", this.message);
        }
        else {
            Utils.log(SelectSpeedActivity2.baseContext, this.activity.logTag, "sendMessage2", "oldmessage");
        }
        return null;
    }
}
