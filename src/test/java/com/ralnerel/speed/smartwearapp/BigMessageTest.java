package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.link.message.MessagePacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BigMessageTest {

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

    private void receive(String type, String data) {
        // The "$3" after the tagged packet is a suffix the sent path also carries. takeSent cuts
        // at the last '$' before parsing, so the suffix never reaches the packet.
        PeerDevice.deliverMessage(new MessagePacket(app, type, data).toTaggedString() + "$3", null);
        settle();
    }

    /** The packets of this type the peer received since the last check, in order; waits (up to about 3 s) for one. */
    private List<MessagePacket> takeSent(String type) {
        List<MessagePacket> packets = new ArrayList<>();
        // Polls at most 60 rounds and stops after the first round that finds any packet of this
        // type, so parts sent later are not waited for.
        for (int i = 0; i < 60 && packets.isEmpty(); i++) {
            SharedState.waitForBackgroundTasks();
            for (PeerDevice.Sent sent : PeerDevice.outbox) {
                // Only paths that hold a tagged packet are parsed; other sends, such as "ok/", are
                // skipped.
                if (!sent.path.contains("::MessageText::")) continue; // a raw message, no packet
                MessagePacket packet = new MessagePacket(app, sent.path.substring(0, sent.path.lastIndexOf('$')));
                if (packet.getType().equals(type)) {
                    // Each sent path must fit in 90000 bytes, plus room for a '$' and a two-digit
                    // suffix. Bytes are counted, not chars.
                    assertTrue(sent.path.getBytes().length <= 90000 + "$99".length());
                    packets.add(packet);
                }
            }
        }
        // Clears the whole outbox, so packets of other types sent meanwhile are dropped as well.
        PeerDevice.outbox.clear();
        return packets;
    }

    private static String repeat(char c, int count) {
        char[] chars = new char[count];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    @Test
    public void aTooLongPacketGoesOutInPartsThePeerPulls() {
        // 120000 chars is above the 90000-byte limit, so the packet must be split into at least
        // two parts.
        String contacts = repeat('c', 120000);

        AppUtils.sendToRemote(app, "NewContactList/" + contacts);
        settle();
        List<MessagePacket> first = takeSent("BigMessagePart");
        assertEquals(1, first.size());
        // Part values: 0 is the message id, 1 the part index, 2 the part count, 3 this part's
        // slice of the tagged packet.
        StringBox part0 = new StringBox(first.get(0).getData());
        assertEquals("0", part0.getValueAt(1));
        int count = Integer.parseInt(part0.getValueAt(2));
        assertTrue(count > 1);

        // Slices appended in index order rebuild the tagged string of the whole packet.
        StringBuilder joined = new StringBuilder(part0.getValueAt(3));
        for (int i = 1; i < count; i++) {
            // The peer pulls each further part by echoing the id from part 0 with the index it
            // wants. Only part 0 is pushed unasked.
            StringBox ask = new StringBox("action", "getBigMessagePart");
            ask.addValues(part0.getValueAt(0), String.valueOf(i));
            receive("RemoteH", ask.toJsonString());
            MessagePacket part = takeSent("BigMessagePart").get(0);
            assertEquals(String.valueOf(i), new StringBox(part.getData()).getValueAt(1));
            joined.append(new StringBox(part.getData()).getValueAt(3));
        }

        // The joined slices must parse back into the original type and data.
        MessagePacket whole = new MessagePacket(app, joined.toString());
        assertEquals("NewContactList", whole.getType());
        assertEquals(contacts, whole.getData());
    }

    @Test
    public void aShortBitmapPartIsKept() {
        // A single part (index 1 of indexmax 1) is stored under a key built from the info value
        // and the index: "wSplit:1".
        receive("BigBitmap", "::info::w::info::::indexmax::1::indexmax::::index::1::index::::data::ab::data::");

        assertEquals("ab", AppUtils.getPrefString("wSplit:1"));
    }

    @Test
    public void thePeersPartsArePulledOneByOneAndTheWholePacketHandled() {
        String value = repeat('v', 3000);
        String packet = new MessagePacket(app, "newpreference", "String:part:notiftemplate:part:" + value).toTaggedString();
        // Rounding the size up makes three slices cover the whole packet. For a length of 3100,
        // size is 1034 and the slices are 0-1034, 1034-2068 and 2068-3100.
        int size = packet.length() / 3 + 1;

        for (int i = 0; i < 3; i++) {
            // The info value is the sender's id; each ask for the next part must echo it back.
            StringBox part = new StringBox("info", "peer-17");
            part.addValues(String.valueOf(i), "3", packet.substring(i * size, Math.min(packet.length(), (i + 1) * size)));
            receive("BigMessagePart", part.toJsonString());
            List<MessagePacket> asked = takeSent("RemoteH");
            // The last part (i = 2) asks for nothing more. The assembled packet is handled
            // instead.
            if (i < 2) {
                StringBox ask = new StringBox(asked.get(0).getData());
                assertEquals(Arrays.asList("getBigMessagePart", "peer-17", String.valueOf(i + 1)),
                        Arrays.asList(ask.getValueAt(0), ask.getValueAt(1), ask.getValueAt(2)));
            }
        }

        assertEquals(value, AppUtils.getPrefString("notiftemplate"));
    }
}
