package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static com.ralnerel.speed.smartwearapp.SharedState.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.Overlay.SpeedViewService;
import com.ralnerel.speed.link.Receivers.ScreenOnOffService;
import com.ralnerel.speed.link.Receivers.SendMessageService;
import com.ralnerel.speed.link.Tools.SpeedService;
import com.ralnerel.speed.link.actions.VibrationTrigger;
import com.ralnerel.speed.link.message.MessagePacket;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    /**
     * MyApp.onCreate has already run when a test starts, so its service starts are queued.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The services the app asked the system to start since the last call. */
    private List<Intent> startedServices() {
        List<Intent> intents = new ArrayList<>();
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            intents.add(intent);
        }
        return intents;
    }

    private List<String> names(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent intent : intents) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /** The process starts again, as after a reboot: MyApp.onCreate with what the last run saved. */
    private void restartProcess() {
        // Drains earlier starts so only those of this restart are seen.
        startedServices();
        ((MyApp) app).onCreate();
    }

    @Test
    public void phoneStartsTheMessageServiceThenAppliesThePhoneDefaultsAndLoadsTheTriggers() {
        assertTrue(names(startedServices()).contains(SendMessageService.class.getName()));
        // Phone defaults are not applied at once, only after a delay. Three seconds of main looper
        // suffice.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("harmonyenabled"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(AppUtils.getPrefBoolean("harmonyenabled", true));
        assertFalse(AppUtils.getPrefBoolean("replytonotifenabled", true));
        assertTrue(AppUtils.getPrefBoolean("mediaplayerenabled", false));

        VibrationTrigger trigger = new VibrationTrigger(105, 0);
        // A 400 ms phone vibration, checked against the vibrator below.
        trigger.setVibratePhone(400);
        AppUtils.putString(app, "VibrationTriggers", trigger.serialize());
        // Triggers are read at onCreate, so the saved trigger takes effect only after a restart.
        restartProcess();
        MyApp.testAlerts(112, 100);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration comes from background work. Up to 20 settle rounds are allowed before the
        // check.
        for (int i = 0; i < 20 && shadowOf(vibrator).getMilliseconds() != 400; i++) {
            settle();
        }
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    @Config(qualifiers = "watch")
    public void watchFirstStartRunsTheFirstLaunchStepsAndTellsThePhone() throws Exception {
        List<String> services = names(startedServices());
        assertTrue(services.toString(), services.contains(SendMessageService.class.getName()));
        assertTrue(services.contains(ScreenOnOffService.class.getName()));
        assertTrue(services.contains(SpeedViewService.class.getName()));
        // A first start on the watch opens LaunchServicesActivity2 and sets firststartdone.
        assertEquals(LaunchServicesActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppUtils.getPrefBoolean("firststartdone", false));

        // The system brings the message service up; what the start sent reaches the phone.
        Robolectric.buildService(SendMessageService.class).create();
        // The RemoteH payload is the JSON of a StringBox holding action WearInstalled.
        assertTrue(sentToPeerSoon("RemoteH/{\"liste\":[{\"tag\":\"action\",\"data\":\"WearInstalled\"}]}",
                "WearStarting/", "isSpeakerSupported/0"));
    }

    @Test
    @Config(qualifiers = "watch")
    public void watchLaterStartShowsTheSpeedViewsAndFinishesItsStartAfterFourSeconds() {
        // An earlier start may have set the flag; the four-second wait below is measured from this
        // restart.
        MyApp.postStartDone = false;
        restartProcess();

        List<String> services = names(startedServices());
        assertTrue(services.contains(SpeedViewService.class.getName()));
        assertTrue(services.contains(ScreenOnOffService.class.getName()));
        // The post start finishes four seconds after onCreate: not yet at 3 s, done at 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(MyApp.isPostStartDone());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(MyApp.isPostStartDone());
    }

    @Test
    public void speedTrackingShowsANotificationThatOpensThePhoneScreen() throws Exception {
        SharedState.reset();
        Robolectric.buildService(DataLayerListenerService.class).create();
        // Drains the listener's own starts, so get(0) below is the start asked for by the message.
        startedServices();

        // The watch asks for speed tracking; the system starts the service the app asked for.
        PeerDevice.deliverMessage(new MessagePacket(app, "startSpeedService", "").toTaggedString() + "$4", null);
        Intent start = startedServices().get(0);
        // startCommand with flags 0 and start id 1, as the system would deliver the first start.
        Robolectric.buildService(SpeedService.class, start).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.notifmessage), shadowOf(shown.get(0)).getContentTitle().toString());
        // Sending the content intent must open PhoneActivity.
        shown.get(0).contentIntent.send();
        assertEquals(PhoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PeerDevice.deliverMessage(new MessagePacket(app, "stopSpeedService", "").toTaggedString() + "$5", null);
        // The stop is handled on the main looper; the notification is gone once it idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), shadowOf(notifications).getAllNotifications());
    }

    @Test
    @Config(qualifiers = "watch")
    public void aChangedRingerModeIsSentToThePhoneAsANewPreference() throws Exception {
        Robolectric.buildService(SendMessageService.class).create();
        Robolectric.buildService(ScreenOnOffService.class).create();
        settle();
        // Clears what the two services sent at start, so only ringer updates are checked.
        PeerDevice.outbox.clear();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Ringer changes are picked up on screen broadcasts. RINGER_MODE_VIBRATE is 1 and
        // RINGER_MODE_NORMAL is 2, hence the values sent.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));

        assertTrue(sentToPeerSoon("newpreference/Int:part:RingerMode:part:1", "newpreference/Int:part:RingerMode:part:2"));
        // "thepreferences" holds the last preference sent, mode 2.
        assertEquals("Int:part:RingerMode:part:2", AppUtils.getPrefString("thepreferences"));
    }
}
