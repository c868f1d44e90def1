/*
 * Sends a text message from a speed picker to a wearable node off the UI thread. Any message equal
 * to the last one sent is skipped. Whichever constructor ran decides which activity supplies the
 * API client, node id and message counter. The text of the last message sent is kept in the
 * "lastsentmessage" string preference.
 */
package com.ralnerel.speed.smartwearapp;

import android.os.AsyncTask;

class SendMessageTask3 extends AsyncTask<Void, Void, Void> {
    final SelectSpeedActivity2 activity;
    SelectSpeedActivity activityV1;
    private final String message;

    SendMessageTask3(final SelectSpeedActivity2 activity, final String message) {
        this.activity = activity;
        this.message = message;
    }

    /** The older picker, SelectSpeedActivity, sends through the same task with its own fields. */
    SendMessageTask3(final SelectSpeedActivity activity, final String message) {
        this.activity = null;
        this.activityV1 = activity;
        this.message = message;
    }

    /**
     * Picks the log tag of whichever picker activity this task was built with.
     */
    private String logTag() {
        return activity != null ? activity.logTag : activityV1.logTag;
    }

    @Override
    protected Void doInBackground(final Void... array) {
        // The comparison uses the bare text without the counter, so a repeated text counts as a
        // duplicate even though its counter would differ.
        if (!AppUtils.getStringPref(SelectSpeedActivity2.baseContext, "lastsentmessage", "").equals(this.message)) {
            // Appends "$" and the counter, post-incremented. For example, message "abc" with
            // counter 7 gives "abc$7" and leaves the counter at 8. The counter only advances for
            // messages that are actually sent.
            final String payload = this.message + "$" + String.valueOf(activity != null ? this.activity.messageCounter++ : activityV1.messageCounter++);
            if (AppUtils.isMessageLoggingEnabled(SelectSpeedActivity2.baseContext)) {
                AppUtils.logMessage(SelectSpeedActivity2.baseContext, this.message);
            }
            // Messages of 500 characters or more are logged as their first 499 characters only.
            if (this.message.length() < 500) {
                AppUtils.log(SelectSpeedActivity2.baseContext, logTag(), "sendMessage", this.message);
            }
            else {
                AppUtils.log(SelectSpeedActivity2.baseContext, logTag(), "sendMessage", this.message.substring(0, 499));
            }
            if (activity != null) {
            // MessageApi.sendMessage takes a node id, a path and data bytes. Here the payload
            // travels as the path with no data, and the outcome goes to SendResultCallback.
            com.google.android.gms.wearable.Wearable.MessageApi.sendMessage(this.activity.apiClient, this.activity.wearableApi.getId(), payload, null).setResultCallback(new SendResultCallback(this));
            } else {
                com.google.android.gms.wearable.Wearable.MessageApi.sendMessage(activityV1.apiClient, activityV1.messageClient.getId(), payload, null).setResultCallback(new SendResultCallback(this));
            }
            // Recorded right after the send is queued, without waiting for its result, so a later
            // identical text is skipped whatever the outcome.
            AppUtils.putStringPref(SelectSpeedActivity2.baseContext, "lastsentmessage", this.message);
        }
        else {
            AppUtils.log(SelectSpeedActivity2.baseContext, logTag(), "sendMessage2", "oldmessage");
        }
        return null;
    }
}
