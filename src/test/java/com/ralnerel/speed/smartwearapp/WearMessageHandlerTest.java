package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.fromPeer;
import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeer;
import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static com.ralnerel.speed.smartwearapp.SharedState.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.PeerDevice;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Each command family of WearMessageHandler, sent by the peer (the Wearable stand-in) as the peer's
 * AppUtils.sendToRemote sends it, received by the running DataLayerListenerService of the side that handles it.
 */
@RunWith(RobolectricTestRunner.class)
public class WearMessageHandlerTest {

    private Application app;
    private ServiceController<DataLayerListenerService> listener;

    @Before
    public void setUp() {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        // Every test sends to a running listener; tearDown destroys it.
        listener = SharedState.startListener();
    }

    @After
    public void tearDown() {
        listener.destroy();
    }

    private String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, null);
    }

    @Test
    @Config(qualifiers = "watch")
    public void watchAnswersOkWithItsScreenShapeAndModel() throws Exception {
        fromPeer("ok", "");

        // The answer reflects this configuration: "watch" without "round" gives the negative shape
        // answers.
        assertTrue(sentToPeerSoon("WatchModel/" + Build.MODEL, "iamnotRound/", "iamnot360/"));
    }

    @Test
    public void requestedSoundFileGoesToTheWatchOverAChannel() throws Exception {
        // The handler looks the requested name up under sws/sounds on external storage.
        File sound = new File(Environment.getExternalStorageDirectory(), "sws/sounds/ding.mp3");
        sound.getParentFile().mkdirs();
        byte[] content = {1, 2, 3, 4};
        Files.write(sound.toPath(), content);

        fromPeer("RequestSound", "ding.mp3");

        // The file goes out over a channel asynchronously, so the outbox is polled for up to 30
        // settle rounds before the test fails.
        for (int i = 0; i < 30; i++) {
            for (PeerDevice.Sent s : PeerDevice.outbox) {
                if (s.kind.equals(PeerDevice.FILE)) {
                    assertEquals(sound.getPath(), s.path);
                    assertArrayEquals(content, s.bytes);
                    return;
                }
            }
            settle();
        }
        fail("no file sent: " + PeerDevice.outbox);
    }

    @Test
    public void callRequestFromTheWatchPlacesThePhoneCall() {
        // The payload is the number; it becomes a tel: URI on an ACTION_CALL intent.
        fromPeer("RemotecallRequestReceived", "+33123456789");

        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:+33123456789"), call.getData());
    }

    @Test
    public void lowBatteryFromTheWatchIsAnsweredWithThePhoneLevel() throws Exception {
        // The sticky battery broadcast supplies the phone level (15) that the reply carries.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15));

        fromPeer("LowBattery", "");

        assertTrue(sentToPeerSoon("LowBatteryRequest/15"));
    }

    @Test
    public void smsFromTheWatchIsPassedOnWithItsText() throws Exception {
        fromPeer("RemoteSendSMS", "On my way");

        // The SMS path runs on background tasks; the test waits up to 60 times for the text to
        // reach the peer.
        for (int i = 0; i < 60 && !sentToPeer().toString().contains(":On my way"); i++) {
            SharedState.waitForBackgroundTasks();
        }
        assertTrue(sentToPeer().toString(), sentToPeer().toString().contains(":On my way"));
    }

    @Test
    public void watchShapeAnswersOfTheOkExchangeAreBothKept() {
        // These two answers are stored under separate keys, so the second does not undo the first.
        fromPeer("iamRound", "");
        fromPeer("iam360", "");

        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("remoteisRound", false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("remoteis360", false));
    }

    @Test
    public void quickSettingFromTheWatchSwitchesThePhoneWifi() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so an enabled state afterwards can only come from the command.
        wifi.setWifiEnabled(false);

        // The payload is setting:value; 1 means on.
        fromPeer("quicksetting", "quick_wifi:1");

        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void mediaVolumeFromTheWatchSetsThePhoneMusicVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // 20 is a percentage of the music stream's maximum, with integer division. For example, a
        // maximum of 15 gives 15 * 20 / 100 = 3.
        fromPeer("MediaControlVolume", "20");

        assertEquals(max * 20 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void openApplicationStartsTheAppOnThePhone() {
        // The payload is package:activity class, split at the colon.
        fromPeer("OpenApplication", "com.example.mail:com.example.mail.Inbox");

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.mail", open.getComponent().getPackageName());
        assertEquals("com.example.mail.Inbox", open.getComponent().getClassName());
    }

    @Test
    public void widgetGroupRequestIsAnsweredWithTheStoredGroup() throws Exception {
        // The stored page set must exist so that group "1" has data to send back.
        AppUtils.initPageSet(app);

        fromPeer("RequestWidgetGroupData", "1");

        assertTrue(sentToPeerSoon("WidgetGroupData/" + AppUtils.getItemPageSet(app, "1", true).encodeWithPanelData(app)));
    }

    @Test
    @Config(qualifiers = "watch")
    public void weatherFromThePhoneIsKeptForItsLocation() {
        // The payload is location::data::json; the json is stored under "localweather" followed by
        // the location.
        fromPeer("updateWeatherData", "Paris::data::{\"temp\":21}");

        assertEquals("{\"temp\":21}", pref("localweatherParis"));
    }
}
