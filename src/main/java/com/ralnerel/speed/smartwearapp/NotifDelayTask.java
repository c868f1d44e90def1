package com.ralnerel.speed.smartwearapp;

import android.speech.tts.TextToSpeech;

import com.ralnerel.speed.link.message.WearNotification;

/**
 * Speaks a notification's message after its title, queued behind it.
 */
class NotifDelayTask implements Runnable {
    final WearNotification notif;

    NotifDelayTask(WearNotification notif) {
        this.notif = notif;
    }

    @Override
    public void run() {
        // QUEUE_ADD appends to the speech queue instead of flushing it, so the title queued before
        // still plays first.
        MyApp.tts.speak(notif.getMessage(), TextToSpeech.QUEUE_ADD, null, null);
    }
}
