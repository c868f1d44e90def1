package com.ralnerel.speed.smartwearapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
import com.ralnerel.speed.link.Receivers.SendMessageService;
import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.link.message.MessagePacket;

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
        Robolectric.buildService(SendMessageService.class).create();
        otherSide = Robolectric.buildService(DataLayerListenerService.class).create();
        settle();
        PeerDevice.outbox.clear();
    }

    @After
    public void tearDown() {
        otherSide.destroy();
        SharedState.reset();
    }

    private void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The packet of a message path, without SendMessageService's "$n" suffix. */
    private MessagePacket packet(String path) {
        return new MessagePacket(app, path.substring(0, path.lastIndexOf('$')));
    }

    /** The path of the first message to the peer whose packet has this type and data starting so. */
    private String awaitSent(String type, String dataStart) {
        for (int i = 0; i < 100; i++) {
            for (PeerDevice.Sent sent : PeerDevice.outbox) {
                if (sent.kind.equals(PeerDevice.MESSAGE) && sent.path.contains("::MessageText::")
                        && packet(sent.path).getType().equals(type) && packet(sent.path).getData().startsWith(dataStart)) {
                    return sent.path;
                }
            }
            settle();
        }
        fail(type + "/" + dataStart + " not in " + PeerDevice.outbox);
        return null;
    }

    private void deliver(String path) {
        PeerDevice.deliverMessage(path, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void whatOneSideSendsTheOtherSideHandles() {
        AppUtils.sendCommand(new String[]{"WatchIconText", "wifi", "On"});
        String command = awaitSent("RemoteH", "");
        assertTrue(command, command.matches("(?s).*\\$\\d+"));
        StringBox box = new StringBox(packet(command).getData());
        assertEquals("WatchIconText", box.getValue("action"));
        assertEquals("wifi", box.getValueAt(1));

        AppUtils.syncPref(app, "Int", "stayontimeout", "7");
        String preference = awaitSent("newpreference", "Int:part:stayontimeout:part:7");

        deliver(command);
        deliver(preference);
        assertEquals("On", AppUtils.getStringPref(app, "watchtextwifi", ""));
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("stayontimeout", 0));
    }

    @Test
    public void longMessageGoesInPartsTheOtherSideJoins() {
        StringBuilder value = new StringBuilder();
        while (value.length() < 200000) value.append("::ref::1/").append(value.length()).append("::ref::");
        AppUtils.sendToRemote(app, "newpreference/String:part:longvalue:part:" + value);

        String first = awaitSent("BigMessagePart", "");
        StringBox part0 = new StringBox(packet(first).getData());
        String id = part0.getValueAt(0);
        int count = Integer.parseInt(part0.getValueAt(2));
        assertTrue(count > 2);
        List<String> parts = new ArrayList<>();
        parts.add(first);
        // The other side asks for each next part with the RemoteH command "getBigMessagePart".
        for (int i = 1; i < count; i++) {
            StringBox ask = new StringBox("action", "getBigMessagePart");
            ask.addValues(id, String.valueOf(i));
            deliver(new MessagePacket(app, "RemoteH", ask.toJsonString()).toTaggedString() + "$" + i);
            parts.add(awaitSent("BigMessagePart", "{\"liste\":[{\"tag\":\"info\",\"data\":\"" + id + "\"},{\"tag\":\"\",\"data\":\"" + i + "\""));
        }
        for (String part : parts) {
            assertTrue(part.length() <= 90000 + 3);
            deliver(part);
        }
        assertEquals(value.toString(), AppUtils.getStringPref(app, "longvalue", ""));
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
        while (!started.getComponent().getClassName().equals(SpeedViewService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals("setspeedlimit", started.getStringExtra("Message"));
        assertEquals("-70", started.getStringExtra("speed"));
    }
}
