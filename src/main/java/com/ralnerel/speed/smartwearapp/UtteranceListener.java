package com.ralnerel.speed.smartwearapp;

import android.speech.tts.UtteranceProgressListener;

/**
 * Speech progress of MyApp's text to speech: a finished or failed utterance ends the current sound
 * so the next queued one can play.
 */
class UtteranceListener extends UtteranceProgressListener {
    final MyApp app;

    UtteranceListener(MyApp app) {
        this.app = app;
    }

    @Override
    public void onStart(String utteranceId) {
        // Start is only logged; the sound counts as playing until onDone or onError.
        AppUtils.log(MyApp.logTag, "utterance onStart", utteranceId);
    }

    @Override
    public void onDone(String utteranceId) {
        MyApp.playFinished();
    }

    @Override
    public void onError(String utteranceId) {
        AppUtils.log(MyApp.logTag, "utterance onError", utteranceId);
        // An error ends the sound just as completion does, so a failed utterance does not hold up
        // the queue.
        MyApp.playFinished();
    }
}
