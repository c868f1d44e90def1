package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.idle;
import static com.ralnerel.speed.smartwearapp.SharedState.waitForBackgroundTasks;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.Receivers.SendMessageService;
import com.ralnerel.speed.link.Tools.SpeedService;
import com.ralnerel.speed.link.actions.VibrationTrigger;
import com.ralnerel.speed.link.message.MessagePacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Speed alerts on the phone: triggers at a percentage of the road's limit vibrate the phone and the watch. */
@RunWith(RobolectricTestRunner.class)
public class SpeedAlertsTest {

    private Application app;
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        // Granted so SpeedService can take GPS fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        services.add(Robolectric.buildService(SendMessageService.class).create());
        services.add(Robolectric.buildService(DataLayerListenerService.class).create());
        idle();
        PeerDevice.outbox.clear();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("limitrefreshenabled", false).commit();
    }

    @After
    public void tearDown() {
        for (ServiceController<?> service : services) service.destroy();
    }

    @Test
    public void passingTheTriggerVibratesWatchAndPhoneOnceUntilTheSpeedFallsBack() {
        VibrationTrigger trigger = new VibrationTrigger(100, 400);    // over 100 %: watch 400 ms
        trigger.setVibratePhone(300);                                 // and phone 300 ms
        AppUtils.saveTriggers(Arrays.asList(trigger));               // as the triggers screen stores them
        startSpeedServiceFromWatch();

        // 15 m/s × 3.6 = 54 km/h, which is 108 % of 50 and passes the 100 % trigger.
        fix(15f);                                 // 54 km/h on High Street (50)
        assertEquals(Arrays.asList("400"), sent("Vibrate", 1, 5000));
        assertEquals(300, awaitPhoneVibration());
        fix(16f);                                 // still over: no new alert
        // 12 m/s = 43.2 km/h, which is 86 % and below the trigger, so the next pass fires again.
        fix(12f);                                 // 43 km/h: re-armed
        // A short 300 ms wait only confirms that nothing more went out.
        assertEquals(0, sent("Vibrate", 1, 300).size());
        fix(15f);
        assertEquals(Arrays.asList("400"), sent("Vibrate", 1, 5000));
    }

    @Test
    public void triggerFiresOnTheRisingEdgeAndIsSkippedWithoutALimit() {
        VibrationTrigger off = new VibrationTrigger(50, 900);
        off.setEnabled(false);
        // If the disabled 50 % trigger fired, "900" would appear among the vibrations.
        AppUtils.saveTriggers(Arrays.asList(new VibrationTrigger(80, 200), off));

        // 40 of 50 is exactly 80 %. Only speeds strictly over the trigger fire.
        MyApp.testAlerts(40, 50);     // 80 %: not over
        MyApp.testAlerts(41, 50);     // 82 %: fires
        MyApp.testAlerts(45, 50);     // still over
        MyApp.testAlerts(40, 50);     // back to 80 %: re-armed
        MyApp.testAlerts(41, 50);     // fires again
        MyApp.testAlerts(10, 50);
        MyApp.testAlerts(99, -1);     // limit unknown
        MyApp.testAlerts(99, 0);
        MyApp.testAlerts(41, -50);    // a stored fallback limit counts by its size
        // Takes the three expected vibrations, then waits 300 ms more to catch any extra one.
        List<String> vibrations = sent("Vibrate", 3, 5000);
        vibrations.addAll(sent("Vibrate", 1, 300));
        assertEquals(Arrays.asList("200", "200", "200"), vibrations);
    }

    private void startSpeedServiceFromWatch() {
        PeerDevice.deliverMessage(new MessagePacket(app, "startSpeedService", "").toTaggedString() + "$1", null);
        idle();
        Intent started;
        // Skips the other services the app started. If SpeedService never starts, the queue runs
        // out and this throws.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(SpeedService.class.getName()));
        // Put first so SpeedService is destroyed before the services it sends through.
        services.add(0, Robolectric.buildService(SpeedService.class, started).create().startCommand(0, 1));
        idle();
    }

    /** A GPS fix at the centre of High Street, 1 s after the last one. */
    private void fix(float metresPerSecond) {
        // Moves the clock 1 s so each fix arrives 1 s after the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.0);
        location.setLongitude(-30.0);
        location.setSpeed(metresPerSecond);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** The phone vibrates on a background thread: waits for it and returns its length. */
    private long awaitPhoneVibration() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        for (int i = 0; i < 100 && !shadowOf(vibrator).isVibrating(); i++) waitForBackgroundTasks();
        return shadowOf(vibrator).getMilliseconds();
    }

    /** Data of the messages of this type sent to the peer, taken out of the outbox; waits up to waitMs for count. */
    private List<String> sent(String type, int count, long waitMs) {
        List<String> data = new ArrayList<>();
        // Adds 50 per pass, counting only the sleep in waitForBackgroundTasks, not the time the
        // pass itself takes.
        for (long waited = 0; data.size() < count && waited <= waitMs; waited += 50) {
            for (PeerDevice.Sent s : PeerDevice.outbox) {
                int end = s.path.lastIndexOf('$');
                if (!s.kind.equals(PeerDevice.MESSAGE) || end < 0) continue;
                MessagePacket packet = new MessagePacket(app, s.path.substring(0, end));
                if (type.equals(packet.getType())) {
                    data.add(packet.getData());
                    // Matches are taken out, so a later call sees only newer messages.
                    PeerDevice.outbox.remove(s);
                }
            }
            if (data.size() < count) waitForBackgroundTasks();
        }
        return data;
    }
}
