package com.ralnerel.speed.smartwearapp;

/**
 * Runs after a file arrives over the channel and plays the sound if it matches the configured one.
 */
class FileReceivedRunnable implements Runnable {
    final DataLayerListenerService service;

    FileReceivedRunnable(DataLayerListenerService dataLayerListenerService) {
        this.service = dataLayerListenerService;
    }

    @Override
    public void run() {
        AppUtils.logDebug(service.logTag, "File received! filename", service.channelPath);

        // The received file is the WhatsApp sound
        if (service.channelPath.contains("WhatsApp.mp3")) {
            AppUtils.handleWhatsAppSound();
        }

        // Sound that is set to be played on arrival
        String soundToPlay = AppUtils.getStoredString("IncomingSoundtoPlay", "");
        AppUtils.logDebug(service.logTag, "soudtoplay", soundToPlay);

        // Play if the file contains the name of the sound set to play
        if (service.channelPath.contains(soundToPlay)) {
            Boolean force = true;
            MyApp.playAssetSound(soundToPlay, force);
        }
    }
}
