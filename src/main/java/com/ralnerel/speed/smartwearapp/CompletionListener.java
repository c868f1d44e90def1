package com.ralnerel.speed.smartwearapp;

import android.media.MediaPlayer;

/**
 * End of a sound played by MyApp's media player: the sound queue moves on.
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {

    CompletionListener() {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player argument is unused; the sound queue state lives statically in MyApp.
        MyApp.playFinished();
    }
}
