package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeer;
import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static com.ralnerel.speed.smartwearapp.SharedState.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.link.message.MessagePacket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DataLayerListenerServiceTest {

    private Application app;
    private ServiceController<DataLayerListenerService> listener;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SharedState.reset();
        listener = SharedState.startListener();
    }

    @After
    public void tearDown() {
        listener.destroy();
    }

    /** The peer sends a packet, as its AppUtils.sendToRemote and SendMessageService do. */
    private void receive(String type, String data) {
        // The "$7" after the tagged packet is a trailing suffix, not part of the data.
        PeerDevice.deliverMessage(new MessagePacket(app, type, data).toTaggedString() + "$7", null);
        settle();
    }

    @Test
    public void startFromTheLinkedWatchIsAnsweredOkAndSynced() throws Exception {
        // WearInstalled links the watch. Clearing the outbox leaves only the replies to "/start"
        // to check.
        receive("RemoteH", new StringBox("action", "WearInstalled").toJsonString());
        PeerDevice.outbox.clear();

        // A bare "/start" path, not a tagged packet, and with no '$' suffix.
        PeerDevice.deliverMessage("/start", null);

        // A linked watch gets "ok/" and is then synced with the widget group list.
        assertTrue(sentToPeerSoon("ok/", "WidgetGroupList/"));
        assertTrue(AppUtils.isConnected(app));
    }

    @Test
    public void startFromAWatchNotYetLinkedMovesTheFirstLaunchOn() throws Exception {
        // FirstLaunch is open and no WearInstalled has arrived, so the watch counts as not yet
        // linked.
        FirstLaunch firstLaunch = Robolectric.buildActivity(FirstLaunch.class).setup().get();

        PeerDevice.deliverMessage("/start", null);
        settle();

        assertTrue(sentToPeerSoon("ok/"));
        // The exact list proves nothing but "ok/" went out: an unlinked watch is not synced.
        assertEquals("[ok/]", sentToPeer().toString());
        TextView tip = firstLaunch.findViewById(R.id.texttip);
        assertEquals(app.getString(R.string.duringinstallsend), tip.getText().toString());
        assertTrue(AppUtils.getPrefBoolean("firstwearrundone", false));
    }

    @Test
    public void currentPreferencesFromThePeerAreApplied() {
        // Preferences are separated by ":pref:", each as type:part:key:part:value, with a '$'
        // suffix at the end.
        PeerDevice.deliverMessage("curpref/Int:part:speechrate:part:150:pref:String:part:devicetype:part:round$12", null);
        settle();

        assertEquals(150, AppUtils.getSpeechRate());
        assertEquals("round", AppUtils.getPrefString("devicetype"));
    }

    @Test
    public void otherMessagesAreHandledAsPackets() {
        // The '$' inside the value must survive; only the trailing suffix added by receive is
        // removed.
        receive("newpreference", "String:part:webtitle:part:Deals $5 off");
        receive("updatePreference", "Boolean:part:mutesoundsenabled:part:true");

        assertEquals("Deals $5 off", AppUtils.getPrefString("webtitle"));
        assertTrue(AppUtils.isMuted());
    }

    @Test
    public void dataItemsFromTheLinkedPeerAreSaved() throws Exception {
        DataMap picture = new DataMap();
        picture.putString("titre", "here is the pic");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 50, jpeg);
        picture.putByteArray("BACKGROUND_IMAGE", jpeg.toByteArray());
        DataMap page = new DataMap();
        page.putString("webpage", "<html>weather</html>");
        // Where the /testpic item is expected to be saved.
        File saved = new File(Environment.getExternalStorageDirectory(), "/sws/test.jpg");

        PeerDevice.deliverData("/testpic", picture);
        // Before WearInstalled the peer is not linked, and its data items are ignored.
        assertFalse(saved.exists());

        receive("RemoteH", new StringBox("action", "WearInstalled").toJsonString());
        PeerDevice.deliverData("/testpic", picture);
        PeerDevice.deliverData("/newwebpage", page);

        assertTrue(saved.isFile());
        assertEquals("<html>weather</html>", AppUtils.readCachedString(app, R.string.webcache, R.string.webpage));
    }

    @Test
    @Config(qualifiers = "watch")
    public void aSoundAskedForIsSavedAndPlayedWhenItsFileArrives() throws Exception {
        // Gives every data source a 1000 ms length and no preparation delay, so the shadow player
        // can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildActivity(WearActivity2.class).create();
        receive("PlayAssetSound", "ding.mp3");
        // A sound not on disk is asked for from the peer by file name.
        assertTrue(sentToPeerSoon("RequestSound/ding.mp3"));

        File sound = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.usersoundspath) + "ding.mp3");
        byte[] content = {7, 8, 9};
        // Delivered to the very path the sound is looked up at, which triggers saving and then
        // playing it.
        PeerDevice.deliverFile(sound.getPath(), content);
        settle();

        assertArrayEquals(content, Files.readAllBytes(sound.toPath()));
        assertEquals(DataSource.toDataSource(sound.getPath()), shadowOf(MyApp.mediaPlayer).getDataSource());
        assertTrue(MyApp.mediaPlayer.isPlaying());
    }
}
