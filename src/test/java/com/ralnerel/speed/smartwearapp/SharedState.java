package com.ralnerel.speed.smartwearapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.gms.wearable.PeerDevice;
import com.google.android.gms.wearable.WearableListenerService;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.ralnerel.speed.link.Receivers.SendMessageService;
import com.ralnerel.speed.link.message.MessagePacket;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The test classes run in one JVM, one after another, and these singletons outlive each test's application: the
 * listener services and receivers an earlier test left registered would answer in the next one. Each test class calls
 * reset() in its setup (and teardown where it needs it) to start from the same clean state. The other methods are
 * the waits, peer-device and screen helpers several test classes share.
 */
public final class SharedState {

    private SharedState() {
    }

    public static void reset() {
        try {
            // First the listener services, so that nothing the peer still sends reaches an earlier test's app.
            Field services = WearableListenerService.class.getDeclaredField("running");
            services.setAccessible(true);
            ((List<?>) services.get(null)).clear();
            // Then the local receivers and the event subscribers: the next getInstance / getDefault makes new ones.
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Last what an earlier test sent to the peer.
        PeerDevice.outbox.clear();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background sends reach the peer's outbox and the local broadcasts their receivers (about 0.5 s). */
    public static void settle() {
        // Ten rounds of 50 ms. Idling between sleeps lets what the background threads post run
        // while they go on. The final idle runs what the last sleep let them post.
        for (int i = 0; i < 10; i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    /** Gives the app's background threads 50 ms, then runs what they posted to the main looper. */
    public static void waitForBackgroundTasks() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The peer sends the packet type/data (path suffix "$1"); the main looper then runs. */
    public static void fromPeer(String type, String data) {
        // The path is the tagged packet plus "$1". sentToPeer cuts at the last '$'.
        PeerDevice.deliverMessage(new MessagePacket(RuntimeEnvironment.getApplication(), type, data).toTaggedString() + "$1", null);
        idle();
    }

    /** "type/data" of each MessagePacket in the peer's outbox, in order. */
    public static List<String> sentToPeer() {
        List<String> packets = new ArrayList<>();
        for (PeerDevice.Sent s : PeerDevice.outbox) {
            // Only message-text packets are parsed. Other outbox entries are skipped.
            if (s.path.contains("::MessageText::")) {
                MessagePacket p = new MessagePacket(RuntimeEnvironment.getApplication(), s.path.substring(0, s.path.lastIndexOf('$')));
                packets.add(p.getType() + "/" + p.getData());
            }
        }
        return packets;
    }

    /**
     * Waits (up to about 3 s) for the app's background sends of these "type/data" packets (each as often as listed) to
     * reach the peer, then for the serial tasks (finishSerialTasks).
     */
    public static boolean sentToPeerSoon(String... packets) throws InterruptedException {
        idle();
        // Up to 60 × 50 ms (3 s), idling after each sleep so main-looper sends go out.
        for (int i = 0; i < 60 && !peerGot(packets); i++) {
            Thread.sleep(50);
            idle();
        }
        finishSerialTasks();
        // Checked again after the serial tasks, because they may send too.
        return peerGot(packets);
    }

    /**
     * Waits (up to 3 s) for the tasks already queued on AsyncTask's serial executor: a PreferenceUpdateTask still
     * committing when a test ends never finishes, and then no later serial task runs. Tests that sync a setting end so.
     */
    public static void finishSerialTasks() throws InterruptedException {
        CountDownLatch serialTasksDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after
        // everything queued before it. The await result is ignored, so this returns after 3 s
        // whether or not they finished.
        AsyncTask.SERIAL_EXECUTOR.execute(serialTasksDone::countDown);
        serialTasksDone.await(3, TimeUnit.SECONDS);
    }

    /**
     * Each listed packet removes one match from a fresh copy. ("a", "a") needs two sends of "a";
     * order does not matter.
     */
    private static boolean peerGot(String... packets) {
        List<String> sent = sentToPeer();
        for (String packet : packets) {
            if (!sent.remove(packet)) return false;
        }
        return true;
    }

    /** Plays the system: runs the next service the app asked to start (it must be the expected one), then the looper. */
    public static void runNextStartedService(Class<? extends Service> expected) {
        // Takes the oldest start request not yet consumed. Earlier requests for other services
        // must be consumed first or the assertion fails.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Robolectric.buildService(expected, next).create().startCommand(0, 1);
        idle();
    }

    /** Starts SendMessageService and the listener the peer's messages reach, then empties the outbox; destroy the listener after. */
    public static ServiceController<DataLayerListenerService> startListener() {
        // This SendMessageService is not returned, so the caller cannot destroy it.
        Robolectric.buildService(SendMessageService.class).create();
        ServiceController<DataLayerListenerService> listener = Robolectric.buildService(DataLayerListenerService.class).create();
        settle();
        PeerDevice.outbox.clear();
        return listener;
    }

    /** Marks the app installed and up to date, starts SendMessageService and opens PhoneActivity. */
    public static PhoneActivity openPhoneActivity() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("AppInstalled", true)
                .putString("Version", "1.0").putString("lastver2", "1.0").commit();
        Robolectric.buildService(SendMessageService.class).create();
        // setup() runs create, start, resume and visible. idle then runs what the screen posted.
        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Clicks the view id of a screen; returns the dialog it opened. */
    public static Dialog click(View screen, int id) {
        screen.findViewById(id).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    public static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** A view of the widget preview of a style screen. */
    public static View preview(View screen, int id) {
        // The preview is the first child of R.id.widget, and the id is looked up inside it.
        return ((ViewGroup) screen.findViewById(R.id.widget)).getChildAt(0).findViewById(id);
    }

    /** Picks the item in a screen's spinner. */
    public static void pick(View screen, int spinnerId, String item) {
        MaterialSpinner spinner = (MaterialSpinner) screen.findViewById(spinnerId);
        spinner.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Clicks every item whose text equals item. If none matches, the spinner's text differs
        // and the assertion below fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(item)) {
                list.performItemClick(null, i, i);
            }
        }
        assertEquals(item, spinner.getText().toString());
    }
}
