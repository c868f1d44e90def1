package com.ralnerel.speed.smartwearapp;

import android.media.MediaPlayer;

/**
 * Logs when MyApp's media player has the sound ready; playAssetSound starts it.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {

    PreparedListener() {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only logs the duration in milliseconds; starting playback is left to playAssetSound.
        AppUtils.logInt(MyApp.logTag, "onPrepared duration", mp.getDuration());
    }
}
