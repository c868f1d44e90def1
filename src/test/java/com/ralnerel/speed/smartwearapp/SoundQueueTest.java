package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static com.ralnerel.speed.smartwearapp.SharedState.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.link.message.MessagePacket;
import com.ralnerel.speed.link.Receivers.SendMessageService;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The watch's sound and speech queue (MyApp), fed by the phone's commands. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class SoundQueueTest {

    private Application app;
    private ServiceController<DataLayerListenerService> listener;
    private ShadowTextToSpeech speech;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared before the services are built, so the new listener is the only one the peer's
        // messages reach.
        forgetEarlierTests();
        Robolectric.buildService(SendMessageService.class).create();
        listener = Robolectric.buildService(DataLayerListenerService.class).create();
        // The speech engine and the media files: each file plays for 500 ms.
        speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine is ready only once this callback reports SUCCESS.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Every media file reports a 500 ms length, and the tests idle by that amount.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        settle();
        PeerDevice.outbox.clear();
    }

    @After
    public void tearDown() {
        listener.destroy();
    }

    /** This JVM runs the tests one after the other: MyApp keeps its sound state in static fields. */
    private static void forgetEarlierTests() {
        SharedState.reset();
        MyApp.soundQueue.clear();
        MyApp.soundPlaying = false;
        MyApp.currentSound = null;
    }

    /** Sounds play on their own thread: waits (up to 5 s) for it to get there. */
    private void settleUntil(BooleanSupplier condition) {
        // Each round is one settle. The loop stops as soon as the condition holds, or after 100
        // rounds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle();
        }
    }

    private void receive(String type, String data) {
        // The "$5" suffix follows the tagged packet, as fromPeer's "$1" does.
        PeerDevice.deliverMessage(new MessagePacket(app, type, data).toTaggedString() + "$5", null);
        settle();
    }

    /** A sound item as the phone sends it: a file or "Speech" text, reported on under its ref. */
    private static String item(String type, String value, String ref, boolean forced) {
        StringBox box = new StringBox("Type", type, "Value", value);
        box.put("NotifRef", ref);
        box.putBoolean("Forced", forced);
        return box.toJsonString();
    }

    /** Waits for the watch to report these states of the sound ref (messages may arrive in any order). */
    private static boolean reported(String ref, String... states) throws InterruptedException {
        String[] packets = new String[states.length];
        // For example ref "n1" and state "Muted" give "ItemSoundUpdate/n1:playstatus:Muted".
        for (int i = 0; i < states.length; i++) packets[i] = "ItemSoundUpdate/" + ref + ":playstatus:" + states[i];
        return sentToPeerSoon(packets);
    }

    @Test
    public void aQueuedItemWaitsForTheSoundPlayingThenIsSpoken() throws Exception {
        receive("playItemSound", item("Sound", "notifsounds/beep.wav", "n1", false));
        settleUntil(() -> MyApp.mediaPlayer != null && MyApp.mediaPlayer.isPlaying());
        receive("playItemSound", item("Speech", "You have a new message", "n2", false));

        assertTrue(MyApp.mediaPlayer.isPlaying());
        assertTrue(speech.getSpokenTextList().isEmpty());
        assertTrue(reported("n2", "Received on watch", "Watch is Playing another Sound"));

        // 500 ms is the beep's length. Its end lets the queued speech start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settleUntil(() -> !speech.getSpokenTextList().isEmpty());

        assertEquals(Arrays.asList("You have a new message"), speech.getSpokenTextList());
        assertTrue(reported("n1", "Received on watch", "Start Playing", "Finished Playing"));
        assertTrue(reported("n2", "Finished Playing"));
    }

    @Test
    public void muteKeepsItemsSilentUnlessForced() throws Exception {
        AppUtils.setPrefBoolean("mutesoundsenabled", true);

        receive("playItemSound", item("Speech", "Quiet please", "m1", false));
        receive("speakOut", "Also quiet");
        assertTrue(speech.getSpokenTextList().isEmpty());
        assertTrue(reported("m1", "Received on watch", "Muted"));

        // Forced items, and speakOutForced, are spoken despite mute, in the order received.
        receive("playItemSound", item("Speech", "Battery low", "m2", true));
        receive("speakOutForced", "Call from Anna");
        assertEquals(Arrays.asList("Battery low", "Call from Anna"), speech.getSpokenTextList());
    }

    @Test
    public void aNotificationReadAloudSaysItsTitleThenItsText() {
        receive("readaloud", "::title::Anna::title::::message::See you at 8::message::::time::0::time::");
        assertEquals(Arrays.asList("Anna"), speech.getSpokenTextList());

        // The title is spoken at once. The text follows only after 1 s of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Anna", "See you at 8"), speech.getSpokenTextList());
    }
}
