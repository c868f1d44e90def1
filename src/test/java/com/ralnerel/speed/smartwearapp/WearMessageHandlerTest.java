package com.ralnerel.speed.smartwearapp;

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
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.Overlay.SpeedViewService;
import com.ralnerel.speed.link.Receivers.SendMessageService;
import com.ralnerel.speed.link.message.MessagePacket;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    private int counter;

    @Before
    public void setUp() {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(SendMessageService.class).create();
        listener = Robolectric.buildService(DataLayerListenerService.class).create();
        settle();
        PeerDevice.outbox.clear();
    }

    @After
    public void tearDown() {
        listener.destroy();
    }

    /** The peer sends "type/data": the tagged MessagePacket with SendMessageService's "$n" suffix as the path. */
    private void receive(String type, String data) {
        PeerDevice.deliverMessage(new MessagePacket(app, type, data).toTaggedString() + "$" + counter++, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "type/data" of each message the peer got so far. */
    private List<String> sent() {
        List<String> result = new ArrayList<>();
        for (PeerDevice.Sent s : PeerDevice.outbox) {
            if (s.kind.equals(PeerDevice.MESSAGE) && s.path.contains("::MessageText::")) {
                MessagePacket packet = new MessagePacket(app, s.path.substring(0, s.path.lastIndexOf('$')));
                result.add(packet.getType() + "/" + packet.getData());
            }
        }
        return result;
    }

    /** Lets the app's background sends (SendMessageService's tasks and threads) run for a moment. */
    private void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The messages the peer got, once one starting with prefix is among them. */
    private List<String> sentOnce(String prefix) {
        for (int i = 0; i < 30; i++) {
            for (String s : sent()) {
                if (s.startsWith(prefix)) return sent();
            }
            settle();
        }
        fail(prefix + " not in " + sent());
        return null;
    }

    private String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, null);
    }

    @Test
    @Config(qualifiers = "watch")
    public void speedCommandsShowTheSpeedOnTheWatchWidget() {
        SpeedViewService service = Robolectric.buildService(SpeedViewService.class).create().startCommand(0, 0).get();

        receive("showSpeedWidget", "");
        receive("setspeed", "42");

        assertTrue(service.viewShown);
        TextView speed = service.speedView.getView().findViewById(R.id.speed);
        assertEquals("42", speed.getText().toString());
    }

    @Test
    @Config(qualifiers = "watch")
    public void watchAnswersOkWithItsScreenShapeAndModel() {
        receive("ok", "");

        List<String> sent = sentOnce("WatchModel/");
        assertTrue(sent.toString(), sent.contains("WatchModel/" + Build.MODEL));
        assertTrue(sent.toString(), sent.contains("iamnotRound/"));
        assertTrue(sent.toString(), sent.contains("iamnot360/"));
    }

    @Test
    public void requestedSoundFileGoesToTheWatchOverAChannel() throws Exception {
        File sound = new File(Environment.getExternalStorageDirectory(), "sws/sounds/ding.mp3");
        sound.getParentFile().mkdirs();
        byte[] content = {1, 2, 3, 4};
        Files.write(sound.toPath(), content);

        receive("RequestSound", "ding.mp3");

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
        receive("RemotecallRequestReceived", "+33123456789");

        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:+33123456789"), call.getData());
    }

    @Test
    public void quickSettingFromTheWatchSwitchesThePhoneWifi() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);

        receive("quicksetting", "quick_wifi:1");

        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void mediaVolumeFromTheWatchSetsThePhoneMusicVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        receive("MediaControlVolume", "20");

        assertEquals(max * 20 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void openApplicationStartsTheAppOnThePhone() {
        receive("OpenApplication", "com.example.mail:com.example.mail.Inbox");

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.mail", open.getComponent().getPackageName());
        assertEquals("com.example.mail.Inbox", open.getComponent().getClassName());
    }

    @Test
    public void widgetGroupRequestIsAnsweredWithTheStoredGroup() {
        AppUtils.initPageSet(app);

        receive("RequestWidgetGroupData", "1");

        String reply = null;
        for (String s : sentOnce("WidgetGroupData/")) {
            if (s.startsWith("WidgetGroupData/")) reply = s;
        }
        assertTrue(reply, reply.startsWith("WidgetGroupData/::ref::1::ref::"));
    }

    @Test
    @Config(qualifiers = "watch")
    public void weatherFromThePhoneIsKeptForItsLocation() {
        receive("updateWeatherData", "Paris::data::{\"temp\":21}");

        assertEquals("{\"temp\":21}", pref("localweatherParis"));
    }
}
