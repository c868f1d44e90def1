package com.ralnerel.speed.link.Tools;

import static com.ralnerel.speed.smartwearapp.SharedState.fromPeer;
import static com.ralnerel.speed.smartwearapp.SharedState.idle;
import static com.ralnerel.speed.smartwearapp.SharedState.waitForBackgroundTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.Receivers.SendMessageService;
import com.ralnerel.speed.link.message.MessagePacket;
import com.ralnerel.speed.smartwearapp.DataLayerListenerService;
import com.ralnerel.speed.smartwearapp.SharedState;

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
import java.util.List;

/** The phone side of the speed pipeline: GPS speed and the road's limit, sent to the watch. */
@RunWith(RobolectricTestRunner.class)
public class SpeedServiceTest {

    // The made-up town of the Overpass stand-in's extract.
    static final double[] HIGH_STREET = {48.0, -30.0};           // maxspeed "50"
    /**
     * At 48° N, 0.005° of longitude is about 372 m east of High Street.
     */
    static final double[] HARBOUR_ROAD = {48.0, -29.995};        // maxspeed "30 mph"
    /**
     * About 222 m north and 74 m west of High Street, far enough for a new lookup.
     */
    static final double[] CHAPEL_LANE = {48.002, -30.001};       // no maxspeed
    /**
     * About 556 m south of High Street.
     */
    static final double[] BYPASS = {47.995, -30.0};              // maxspeed "100"

    private Application app;
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The host's part: the message service MyApp starts, and the listener the peer's messages reach.
        services.add(Robolectric.buildService(SendMessageService.class).create());
        services.add(Robolectric.buildService(DataLayerListenerService.class).create());
        // Idling lets both services finish starting before the outbox is emptied.
        idle();
        PeerDevice.outbox.clear();
        // Every fix sends the speed (by default at most one each 2 s of wall-clock time).
        setPref("limitrefreshenabled", false);
    }

    @After
    public void tearDown() {
        for (ServiceController<?> service : services) service.destroy();
    }

    @Test
    public void gpsSpeedGoesToWatchInKmhOrMphWithNotificationWhileRunning() {
        startSpeedServiceFromWatch();
        assertEquals(1, notifications().getActiveNotifications().length);

        fix(HIGH_STREET, 25f);
        // 25 m/s × 3.6 = 90 km/h.
        assertEquals("90", awaitSent("setspeed"));

        setPref("setasmphenabled", true);
        fix(HIGH_STREET, 25f);
        // 25 m/s is 55.9 mph, and "55" shows the speed is cut down, not rounded.
        assertEquals("55", awaitSent("setspeed"));

        fromPeer("stopSpeedService", "");
        assertEquals(0, notifications().getActiveNotifications().length);
        fix(HIGH_STREET, 25f);
        // After the stop, no speed message arrives within 500 ms.
        assertEquals(0, sent("setspeed", 500).size());
    }

    @Test
    public void roadLimitIsLookedUpAfterMovingOver50mAndStoredFallbackIsSentNegated() {
        startSpeedServiceFromWatch();

        fix(HIGH_STREET, 10f);
        assertEquals("50", awaitSent("setspeedlimit"));

        // 0.0002° of longitude at 48° N is about 15 m, under the 50 m needed for a new lookup.
        fix(new double[]{48.0, -29.9998}, 10f);   // about 15 m further on: no new lookup
        assertEquals(0, sent("setspeedlimit", 300).size());
        fix(CHAPEL_LANE, 10f);
        // With no maxspeed tag and no stored limit for the road, "-1" is sent.
        assertEquals("-1", awaitSent("setspeedlimit"));

        // The watch's picker chose 40 for this road; the next lookup on it uses that, negated.
        fromPeer("CurrentRoadNewSpeed", "40");
        // 0.0005° of latitude is about 55 m, past the 50 m threshold.
        fix(new double[]{48.0025, -30.001}, 10f);   // 55 m along Chapel Lane
        assertEquals("-40", awaitSent("setspeedlimit"));
    }

    @Test
    public void maxspeedTagsAreReadAsKmhOrMphAndConvertedToTheChosenUnit() {
        ServiceController<SpeedService> controller = Robolectric.buildService(SpeedService.class).create();
        // It goes first in the list so tearDown destroys it before the message service and the
        // listener.
        services.add(0, controller);
        SpeedService service = controller.get();

        service.fetchRoadInfo(at(HARBOUR_ROAD, 0f));              // "30 mph"
        // 30 mph × 1.609 = 48.3, sent as "48" in km/h.
        assertEquals("48", awaitSent("setspeedlimit"));
        setPref("setasmphenabled", true);
        service.fetchRoadInfo(at(HIGH_STREET, 0f));               // "50" (km/h)
        // 50 km/h ÷ 1.609 = 31.1 mph.
        assertEquals("31", awaitSent("setspeedlimit"));
        service.fetchRoadInfo(at(BYPASS, 0f));                    // "100"
        // 100 km/h ÷ 1.609 = 62.1 mph.
        assertEquals("62", awaitSent("setspeedlimit"));
        service.fetchRoadInfo(at(HARBOUR_ROAD, 0f));
        // A tag already in mph is sent unchanged when mph is chosen.
        assertEquals("30", awaitSent("setspeedlimit"));
        service.fetchRoadInfo(at(CHAPEL_LANE, 0f));               // none, and no limit stored for it
        assertEquals("-1", awaitSent("setspeedlimit"));
    }

    @Test
    public void aSecondStartKeepsOneTrackingThatStopEnds() {
        startSpeedServiceFromWatch();
        // A second start command (startId 2) goes to the same service; a single stop must still
        // end the tracking.
        services.get(0).startCommand(0, 2);
        idle();

        fromPeer("stopSpeedService", "");
        fix(HIGH_STREET, 25f);
        assertEquals(0, sent("setspeed", 500).size());
    }

    @Test
    public void aDestroyedServiceNoLongerAnswersTheStopCommand() {
        ServiceController<SpeedService> controller = Robolectric.buildService(SpeedService.class).create().startCommand(0, 1);
        idle();
        controller.destroy();

        fromPeer("stopSpeedService", "");
        // A destroyed service must not react to the stop message by calling stopSelf.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
    }

    private void startSpeedServiceFromWatch() {
        fromPeer("startSpeedService", "");
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(SpeedService.class.getName()));
        services.add(0, Robolectric.buildService(SpeedService.class, started).create().startCommand(0, 1));
        idle();
    }

    /** A GPS fix through the location manager, 1 s after the last one (updates are asked for every 500 ms). */
    private void fix(double[] place, float metresPerSecond) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(place, metresPerSecond));
        idle();
    }

    private static Location at(double[] place, float metresPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(place[0]);
        location.setLongitude(place[1]);
        location.setSpeed(metresPerSecond);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private void setPref(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Data of the messages of this type sent to the peer, taken out of the outbox. Messages go out on
     * a background task: waits up to waitMs for the first one.
     */
    private List<String> sent(String type, long waitMs) {
        List<String> data = new ArrayList<>();
        // The outbox is checked every 50 ms until something matches or waitMs has passed; a waitMs
        // of 0 still checks once.
        for (long waited = 0; data.isEmpty() && waited <= waitMs; waited += 50) {
            for (PeerDevice.Sent s : PeerDevice.outbox) {
                int end = s.path.lastIndexOf('$');
                // Only messages with a "$n" suffix are parsed; data items and files are skipped.
                if (!s.kind.equals(PeerDevice.MESSAGE) || end < 0) continue;
                MessagePacket packet = new MessagePacket(app, s.path.substring(0, end));
                if (type.equals(packet.getType())) {
                    data.add(packet.getData());
                    // Matched messages are removed, so a later call sees only newer ones.
                    PeerDevice.outbox.remove(s);
                }
            }
            if (data.isEmpty()) waitForBackgroundTasks();
        }
        return data;
    }

    /** The one message of this type sent to the peer. */
    private String awaitSent(String type) {
        List<String> data = sent(type, 5000);
        // Exactly one message is expected; the failure text shows the type and everything found.
        assertEquals(type + " " + data, 1, data.size());
        return data.get(0);
    }
}
