package com.ralnerel.speed.link.Receivers;

import static com.ralnerel.speed.smartwearapp.SharedState.fromPeer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.ralnerel.speed.smartwearapp.DataLayerListenerService;
import com.ralnerel.speed.smartwearapp.SharedState;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The watch's hourly beep, switched on by the phone's notification list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class HourlyReceiverTest {

    private Application app;
    private ServiceController<DataLayerListenerService> listener;
    private ShadowAlarmManager alarms;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SharedState.reset();
        listener = Robolectric.buildService(DataLayerListenerService.class).create();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Every media source gets a 300 ms duration with no preparation delay, so
        // ShadowMediaPlayer can prepare and play the beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Each created player is collected so the test can count the beeps and check that the
        // first one is playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        listener.destroy();
    }

    /** The alarm set for the next full hour, checked. */
    private PendingIntent nextFullHourAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long now = System.currentTimeMillis();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The trigger must fall within the coming hour: later than now and at most 3 600 000 ms
        // ahead.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 3600 * 1000);
        return alarm.operation;
    }

    @Test
    public void theListWithHourlyBeepSetsAnAlarmThatBeepsAndComesBackEveryHour() throws Exception {
        fromPeer("enableSWN", "1");
        fromPeer("AllNotifsList", "whatsapp::hourlybeep::sms");

        PendingIntent alarm = nextFullHourAlarm();
        // The fired alarm is taken off the schedule, as the system would do, so the null check
        // below sees only an alarm set afterwards.
        alarms.getNextScheduledAlarm();
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        // Right after the beep no new alarm is scheduled yet.
        assertNull(alarms.peekNextScheduledAlarm());

        // Ten minutes later the next full-hour alarm is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        nextFullHourAlarm();

        // A list without hourlybeep removes the alarm.
        fromPeer("AllNotifsList", "whatsapp::sms");
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
