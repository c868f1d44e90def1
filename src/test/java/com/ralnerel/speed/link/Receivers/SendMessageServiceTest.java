package com.ralnerel.speed.link.Receivers;

import static com.ralnerel.speed.smartwearapp.SharedState.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.SharedState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Messages to the peer go out through SendMessageService: paths carry a "$n" counter, and
 * pictures, pages and sounds go as data items or files.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageServiceTest {

    private Application app;
    private ServiceController<SendMessageService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SharedState.reset();
        service = Robolectric.buildService(SendMessageService.class).create();
        settle();
        // Whatever the setup sent is cleared, so each test counts only its own output.
        PeerDevice.outbox.clear();
    }

    @After
    public void tearDown() {
        // connectionFailure is static; it is reset so the next test connects normally.
        GoogleApiClient.connectionFailure = null;
    }

    /** What another part of the app does to send: the local "SendMessageService" broadcast. */
    private void send(String message, String data) {
        AppUtils.broadcastMessage(app, "SendMessageService", "Message", message, "Data", data);
        settle();
    }

    /** The messages the peer received, without their "$n" suffix. */
    private static Set<String> paths() {
        Set<String> paths = new HashSet<>();
        for (PeerDevice.Sent item : PeerDevice.outbox) {
            // The last '$' is used, so for "hello$3" the result is "hello" even if the text holds
            // a '$' of its own.
            int end = item.path.lastIndexOf('$');
            paths.add(end == -1 ? item.path : item.path.substring(0, end));
        }
        return paths;
    }

    /**
     * The counter wraps after 99: 42 gives 43, 99 gives 0.
     */
    private static int next(int counter) {
        return counter + 1 > 99 ? 0 : counter + 1;
    }

    @Test
    public void sendsToTheFirstPeerFoundWithACounterAndDropsRepeats() {
        // With no remembered peer the service has to look one up, and the first one found is kept
        // (checked below).
        SendMessageService.peerNode = null;
        // The counter is static and carries over between tests, so it is read rather than assumed.
        int counter = SendMessageService.messageCounter;

        send("Send", "hello");
        // A repeat of the same message is dropped, so "world" takes the next counter.
        send("Send", "hello");
        send("Send", "world");

        assertEquals(PeerDevice.outbox.toString(), 2, PeerDevice.outbox.size());
        PeerDevice.Sent first = PeerDevice.outbox.get(0);
        assertEquals(PeerDevice.MESSAGE, first.kind);
        assertEquals(PeerDevice.NODE.getId(), first.nodeId);
        assertEquals("hello$" + counter, first.path);
        assertEquals(PeerDevice.NODE, SendMessageService.peerNode);
        assertEquals("world$" + next(counter), PeerDevice.outbox.get(1).path);
        assertEquals(PeerDevice.NODE.getId(), PeerDevice.outbox.get(1).nodeId);
    }

    @Test
    public void sendsTheTestImageAndTheCachedWebPageAsDataItems() {
        // The page saved here is the one "sendWebPage" has to send.
        AppUtils.saveWebpage(app, "<html>news</html>", R.string.webpage, R.string.webcache);

        send("testimage", null);
        send("sendWebPage", null);

        assertEquals(2, PeerDevice.outbox.size());
        PeerDevice.Sent picture = PeerDevice.outbox.get(0);
        assertEquals(PeerDevice.DATA, picture.kind);
        assertEquals("/testpic", picture.path);
        byte[] jpeg = picture.dataMap.getByteArray("BACKGROUND_IMAGE");
        // The bytes must decode as an image, not merely be present.
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        PeerDevice.Sent page = PeerDevice.outbox.get(1);
        assertEquals("/newwebpage", page.path);
        assertEquals("<html>news</html>", page.dataMap.getString("webpage"));
    }

    @Test
    public void aServiceCreatedAgainAfterDestroyHandlesEachBroadcastOnce() {
        // After destroy and create, one broadcast must give exactly one send; a registration left
        // over from the first instance would send it twice.
        service.destroy();
        Robolectric.buildService(SendMessageService.class).create();
        settle();
        PeerDevice.outbox.clear();

        send("testimage", null);

        assertEquals(1, PeerDevice.outbox.size());
    }

    @Test
    public void sendsAUserSoundOverAChannelToTheSamePath() throws IOException {
        // The file path under external storage is also the path the peer must receive.
        File sound = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.usersoundspath) + "ding.mp3");
        sound.getParentFile().mkdirs();
        byte[] content = {1, 2, 3, 4};
        FileOutputStream out = new FileOutputStream(sound);
        out.write(content);
        out.close();

        AppUtils.sendAudioFile("ding.mp3");
        settle();

        assertEquals(1, PeerDevice.outbox.size());
        PeerDevice.Sent file = PeerDevice.outbox.get(0);
        assertEquals(PeerDevice.FILE, file.kind);
        assertEquals(PeerDevice.NODE.getId(), file.nodeId);
        assertEquals(sound.getPath(), file.path);
        assertArrayEquals(content, file.bytes);
    }

    @Test
    public void outdatedPlayServicesAreToldToTheUserAndRemembered() throws InterruptedException {
        GoogleApiClient.connectionFailure = new ConnectionResult(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED);

        Robolectric.buildService(SendMessageService.class).create();
        settle();

        assertTrue(AppUtils.getPrefBoolean("playserviceoutofdate", false));
        // The toast comes from another thread, so this polls for up to 40 × 50 ms = 2 s.
        for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(app.getString(R.string.servicetoupdate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesSentBeforeTheServiceRunsGoOutWhenItStarts() {
        // While the service is marked as not running, messages are held until it is created.
        SendMessageService.running = false;

        SendMessageService.sendMessage("early");
        settle();
        assertEquals(0, PeerDevice.outbox.size());

        Robolectric.buildService(SendMessageService.class).create();
        settle();
        assertTrue(PeerDevice.outbox.toString(), paths().contains("early"));
    }

    @Test
    public void messagesSentTogetherEachKeepTheirOwnPath() {
        Set<String> sent = new HashSet<>();
        for (int i = 0; i < 8; i++) {
            SendMessageService.sendMessage("m" + i);
            sent.add("m" + i);
        }
        // The eight messages are sent together, so settle() is repeated (up to 6 times) until
        // every distinct path has arrived.
        for (int i = 0; i < 6 && !paths().equals(sent); i++) settle();

        assertEquals(sent, paths());
    }
}
