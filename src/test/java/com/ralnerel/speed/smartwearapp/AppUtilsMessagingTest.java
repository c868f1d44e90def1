package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.idle;
import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.Overlay.SpeedViewService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Messages to the other device go out in the form its DataLayerListenerService and WearMessageHandler
 * read (here the same app plays the other side); local messages reach their targets.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsMessagingTest {

    private Application app;
    private ServiceController<DataLayerListenerService> otherSide;

    @Before
    public void setUp() {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        // This listener plays the receiving device. It is destroyed in tearDown so it cannot pick
        // up other tests' messages.
        otherSide = SharedState.startListener();
    }

    @After
    public void tearDown() {
        otherSide.destroy();
        SharedState.reset();
    }

    @Test
    public void whatOneSideSendsTheOtherSideHandles() throws Exception {
        AppUtils.sendCommand(new String[]{"WatchIconText", "wifi", "On"});
        AppUtils.syncPref(app, "Int", "stayontimeout", "7");
        // A command goes out under "RemoteH" as a JSON list whose first entry is tagged "action".
        // A synced preference goes out as "newpreference/" followed by type, key and value joined
        // by ":part:".
        assertTrue(sentToPeerSoon("RemoteH/{\"liste\":[{\"tag\":\"action\",\"data\":\"WatchIconText\"},{\"tag\":\"\",\"data\":\"wifi\"},"
                + "{\"tag\":\"\",\"data\":\"On\"}]}", "newpreference/Int:part:stayontimeout:part:7"));

        // Only the outbox entries whose path carries ::MessageText:: are fed back into this app
        // acting as the other side.
        for (PeerDevice.Sent sent : PeerDevice.outbox) {
            if (sent.path.contains("::MessageText::")) PeerDevice.deliverMessage(sent.path, null);
        }
        // The handlers run on the looper, so the looper is idled before the stored values are
        // checked.
        idle();
        assertEquals("On", AppUtils.getStringPref(app, "watchtextwifi", ""));
        // The value was sent with type Int, so it is stored as an int, not as the string "7".
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("stayontimeout", 0));
    }

    @Test
    public void localMessagesReachTheirTargetWithTheExtrasItReads() {
        final List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("SpeedViewService"));
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("ItemPanel"));

        AppUtils.startServiceWithExtra("SpeedViewService", "setspeedlimit", "speed", "-70");
        AppUtils.updateWidget("quick_wifi");
        // Local broadcasts are delivered on the main looper, so the looper is idled before the
        // receiver is unregistered.
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);

        // SpeedMessageReceiver reads "Message" and "speed"; PanelReceiver "Message", "id", "updatetype", "data".
        assertEquals("SpeedViewService", received.get(0).getAction());
        assertEquals("setspeedlimit", received.get(0).getStringExtra("Message"));
        assertEquals("-70", received.get(0).getStringExtra("speed"));
        assertEquals("ItemPanel", received.get(1).getAction());
        assertEquals("updatewidgets", received.get(1).getStringExtra("Message"));
        assertEquals("itemactiontag", received.get(1).getStringExtra("updatetype"));
        assertEquals("quick_wifi", received.get(1).getStringExtra("data"));
        for (Intent intent : received) assertNotNull(intent.getStringExtra("id"));

        // The service is started with the same command, so a service not yet running gets the value too.
        Intent started = shadowOf(app).getNextStartedService();
        // Other services may have been started earlier; skip ahead to the SpeedViewService start.
        while (!started.getComponent().getClassName().equals(SpeedViewService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals("setspeedlimit", started.getStringExtra("Message"));
        assertEquals("-70", started.getStringExtra("speed"));
    }
}
