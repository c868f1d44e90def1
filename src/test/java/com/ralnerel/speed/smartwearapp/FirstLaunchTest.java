package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeer;
import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static com.ralnerel.speed.smartwearapp.SharedState.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.Receivers.SendMessageService;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SharedState.reset();
        // The message service must be running for sends to reach the outbox. The clear drops what
        // its own start sent.
        Robolectric.buildService(SendMessageService.class).create();
        settle();
        PeerDevice.outbox.clear();
    }

    private int countStartWear() {
        // Counts exact "StartWear/" entries only.
        return Collections.frequency(sentToPeer(), "StartWear/");
    }

    private void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    @Test
    public void resendsStartWearUntilTheWatchAnswers() throws Exception {
        // The listener must exist so the watch's "/start" reaches FirstLaunch.
        Robolectric.buildService(DataLayerListenerService.class).create();
        FirstLaunch activity = Robolectric.buildActivity(FirstLaunch.class).setup().get();
        TextView tip = activity.findViewById(R.id.texttip);
        TextView tip2 = activity.findViewById(R.id.texttip2);
        assertEquals(app.getString(R.string.duringinstall), tip2.getText().toString());

        // StartWear goes out every 5 s while the watch has not answered: once after 5 s, twice
        // after 10 s.
        advance(5);
        assertTrue(sentToPeerSoon("StartWear/"));
        advance(5);
        assertTrue(sentToPeerSoon("StartWear/", "StartWear/"));

        // The watch app starts and says so: its "/start" reaches FirstLaunch as "init".
        PeerDevice.deliverMessage("/start$0", null);
        settle();
        assertEquals(app.getString(R.string.duringinstallsend), tip.getText().toString());
        assertEquals("", tip2.getText().toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstwearrundone", false));

        // After the answer, 15 more seconds bring no further StartWear, so the count stays at 2.
        advance(15);
        assertEquals(2, countStartWear());
    }

    @Test
    public void wearInstalledMessageEndsTheWait() throws Exception {
        FirstLaunch activity = Robolectric.buildActivity(FirstLaunch.class).setup().get();
        advance(5);
        assertTrue(sentToPeerSoon("StartWear/"));

        // The local "wearinstalled" broadcast stops the resending as the watch's answer does, and
        // also sets firstwearrundone.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("FirstLaunch").putExtra("Message", "wearinstalled"));
        advance(15);
        assertEquals(1, countStartWear());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstwearrundone", false));
    }
}
