package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.actions.VoiceSettings;

/**
 * Plays one queued sound item on its own thread: speech and read-aloud items are spoken, any other
 * value is played as a sound file. The item's volume (-1 = unchanged) is applied first.
 */
class SoundPlayTask implements Runnable {
    final VoiceSettings item;

    SoundPlayTask(VoiceSettings item) {
        this.item = item;
    }

    @Override
    public void run() {
        // The volume is set before playing so the item starts at its own level.
        MyApp.setNotifVolume(item.getNotifVolume());
        // The non-short-circuit | evaluates both flags; either one sends the value to speech,
        // otherwise it is treated as a sound file.
        if (item.isSpeech() | item.isReadAloud()) {
            MyApp.speakOut(item.getValue(), item.isForced());
        } else {
            MyApp.playAssetSound(item.getValue(), item.isForced());
        }
    }
}
