package com.ralnerel.speed.smartwearapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralnerel.speed.link.actions.ItemPanel;
import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.link.actions.ThemeConfig;
import com.ralnerel.speed.link.message.MessagePacket;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tagged-string and list rules the stored data and the messages between the devices rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsStringsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Tests share this JVM: the panels' local receivers must not outlive their test. */
    @Before
    @After
    public void forgetOtherTests() {
        SharedState.reset();
    }

    @Test
    public void stringBoxReadsTaggedPairsWhoseDataHoldsTaggedText() {
        // The tagged form: pairs joined by ::StringBox::; a pair's data may hold tagged text.
        String pair1 = "::pairetag::action::pairetag::::pairedata::Vibrate::pairedata::";
        // The second pair's data is itself tagged text; it must come back verbatim, not be parsed
        // further.
        String pair2 = "::pairetag::data::pairetag::::pairedata::::speed::5::speed::::pairedata::";
        StringBox tagged = new StringBox(pair1 + "::StringBox::" + pair2);
        assertEquals(2, tagged.size());
        assertEquals("Vibrate", tagged.getValue("action"));
        assertEquals("::speed::5::speed::", tagged.getValue("data"));
    }

    @Test
    public void packetCarriesItsTypeAndTaggedDataToTheOtherSide() {
        String panel = new ItemPanel(true, "1;0").serialize(context);
        // The packet is written to its tagged string and read back through the other constructor,
        // as the other device would receive it.
        MessagePacket read = new MessagePacket(context, new MessagePacket(context, "RemoteH", panel).toTaggedString());
        assertEquals("RemoteH", read.getType());
        assertEquals(panel, read.getData());
    }

    @Test
    public void tagValuesAreReadAtTheTopLevelOnly() {
        // A panel's ref comes after the icon list that holds the icons' own refs.
        String icon = "::ref::1;0;1::ref::::tag::t1::tag::::type::App::type::";
        String panel = "::itemIconList::" + icon + "::itemIconList::\n::ref::1;0::ref::";
        // The first "ref" in the text belongs to a nested icon. Only a top-level tag counts, so
        // the panel's own ref is returned.
        assertEquals("1;0", AppUtils.getTagValue(panel, "ref"));
        assertEquals(icon, AppUtils.getTagValue(panel, "itemIconList"));
        // A tag that appears only inside a nested value reads as empty at the top level.
        assertEquals("", AppUtils.getTagValue(panel, "tag"));
        assertEquals("", AppUtils.getTagValue(icon, "missing"));
        // The value ":)" holds colons next to the closing marker and must still end at that
        // marker.
        assertEquals(":)", AppUtils.getTagValue("::text:::)::text::::x::1::x::", "text"));
        // An empty value must not swallow the next tag's markers.
        assertEquals("", AppUtils.getTagValue("::a::::a::::b::2::b::", "a"));
        assertEquals("2", AppUtils.getTagValue("::a::::a::::b::2::b::", "b"));
    }

    @Test
    public void settingValuesRunToTheNextMarker() {
        // IconStatus writes "::key::value" runs without closing markers.
        String status = "::wifilevel::3::cellularlevel::-1::batlevel::-80::iconupdatetime::12::wifi::1"
                + "::wifihotspot::0::flashlight::0::data::1::bt::1::alarm::7:30::ring::2::ringvol::40"
                + "::brightness::50::autobrightness::0::nbmissedcalls::2";
        assertEquals("1", AppUtils.parseSetting(status, "wifi"));
        assertEquals("2", AppUtils.parseSetting(status, "nbmissedcalls"));
        // A missing key gives "", not null.
        assertEquals("", AppUtils.parseSetting(status, "missing"));
    }

    @Test
    public void themeIconsKeepTheirTagsAttributes() {
        String xml = "<theme><name>Night</name><icon target=\"clock\" filename=\"clock.png\"/>"
                + "<icon target=\"phone\" filename=\"phone.png\"></icon></theme>";
        // Icons are read both as self-closing elements and with a separate closing tag.
        ThemeConfig theme = new ThemeParser().parseTheme(new ByteArrayInputStream(xml.getBytes()));
        assertEquals("clock.png", theme.findValue("clock"));
        assertEquals("phone.png", theme.findValue("phone"));
    }

    @Test
    public void joinedListsSplitBackIntoTheirItems() {
        String sep = "::widgetpanel::";
        String list = "";
        for (String item : new String[]{"-1;a", "::ref::x::ref::", "-1;b"}) {
            list = AppUtils.appendWithSeparator(list, sep, item);
        }
        // Appending to an empty list adds no leading separator.
        assertEquals("-1;a" + sep + "::ref::x::ref::" + sep + "-1;b", list);
        assertArrayEquals(new String[]{"-1;a", "::ref::x::ref::", "-1;b"}, AppUtils.split(list, sep));
        assertArrayEquals(new String[0], AppUtils.split("", sep));
        // Leading, trailing and doubled separators yield no empty items.
        assertArrayEquals(new String[]{"a", "b"}, AppUtils.split(sep + "a" + sep + sep + "b" + sep, sep));

        // The merge keeps the first list's order and appends only the items it lacks, so "b" and
        // "a" are not added twice.
        assertEquals("a" + sep + "b" + sep + "c", AppUtils.mergeLists("a" + sep + "b", sep, "b" + sep + "c" + sep + "a"));
        // Every occurrence of the item is removed, not just the first.
        assertEquals("a" + sep + "c", AppUtils.removeFromList("b" + sep + "a" + sep + "b" + sep + "c", sep, "b"));
        // A trailing separator is trimmed off.
        assertEquals("a" + sep + "b", AppUtils.trimSeparator(AppUtils.joinWith("", sep, "a" + sep + "b" + sep), sep));
    }
}
