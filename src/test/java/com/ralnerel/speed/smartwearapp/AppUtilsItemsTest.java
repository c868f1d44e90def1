package com.ralnerel.speed.smartwearapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralnerel.speed.link.actions.ItemIcon;
import com.ralnerel.speed.link.actions.ItemPageSet;
import com.ralnerel.speed.link.actions.TouchArea;
import com.ralnerel.speed.link.actions.VibrationTrigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's data objects saved through AppUtils load back equal; the bitmaps asked for come at the asked size. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsItemsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Tests share this JVM: local receivers and bus subscribers (panels, icons) must not outlive their test. */
    @Before
    @After
    public void forgetOtherTests() {
        SharedState.reset();
    }

    /**
     * Builds an icon from the tagged form ItemIcon reads. Only the ref, tag and data change
     * between tests; the ref names panel and slot, as in "1;0;1".
     */
    private ItemIcon icon(String ref, String tag, String data) {
        return new ItemIcon(context, "::ref::" + ref + "::ref::::tag::" + tag + "::tag::::type::App::type::"
                + "::data::" + data + "::data::::text::Label::text::", false);
    }

    /**
     * Triggers are compared by their serialized form, so two lists match only when every written
     * field matches, in the same order.
     */
    private static String serialized(List<VibrationTrigger> triggers) {
        List<String> result = new ArrayList<>();
        for (VibrationTrigger trigger : triggers) result.add(trigger.serialize());
        return result.toString();
    }

    @Test
    public void triggersSaveLoadBackAndReachTheSpeedChecks() {
        VibrationTrigger watch = new VibrationTrigger(100, 500);
        VibrationTrigger phone = new VibrationTrigger(120, 0);
        phone.setVibratePhone(300);
        phone.setEnabled(false);
        AppUtils.saveTriggers(Arrays.asList(watch, phone));
        assertEquals(serialized(Arrays.asList(watch, phone)), serialized(AppUtils.loadVibrationTriggers()));
        // Saving also refreshes the in-memory list the speed checks read, so no reload is needed
        // before they see the change.
        assertEquals(serialized(Arrays.asList(watch, phone)), serialized(MyApp.alertItems));

        // An edited trigger takes the place of the one it was opened from.
        VibrationTrigger edited = new VibrationTrigger(110, 400);
        // The replacement keeps the old trigger's position, so the edited trigger comes back
        // first, ahead of the phone trigger.
        AppUtils.replaceTrigger(watch, edited);
        assertEquals(serialized(Arrays.asList(edited, phone)), serialized(AppUtils.loadTriggers()));
        // A new trigger starts at the first free percentage from 100 up, in steps of 5.
        assertEquals(100, AppUtils.newTrigger().getSpeed());
        // A trigger not in the list is appended, so the list grows from 2 to 3.
        AppUtils.replaceTrigger(AppUtils.newTrigger(), AppUtils.newTrigger());
        assertEquals(3, AppUtils.loadTriggers().size());
        // The list now holds 110, 120 and the appended 100, so the first free step from 100 is
        // 105.
        assertEquals(105, AppUtils.newTrigger().getSpeed());
    }

    @Test
    public void iconsSaveIntoTheirPanelAndLoadBack() {
        ItemIcon first = icon("1;0;1", "t1", "com.a:com.a.Main");
        ItemIcon second = icon("1;0;2", "t2", "com.b:com.b.Main");
        AppUtils.saveItemIcon(context, first);
        AppUtils.saveItemIcon(context, second);
        ItemIcon edited = icon("1;0;1", "t1", "com.c:com.c.Main");
        // Saving an icon whose ref is already stored replaces that icon rather than adding a
        // second one.
        AppUtils.saveItemIcon(context, edited);

        // The panel always returns the asked number of slots: the saved icons first, then free
        // slots.
        List<ItemIcon> items = AppUtils.loadItems(context, "1;0", 4);
        assertEquals(4, items.size());
        // The edited icon holds slot 1, and the first icon saved with that ref no longer appears.
        assertEquals(edited.toLocationKey(), items.get(0).toLocationKey());
        assertEquals(second.toLocationKey(), items.get(1).toLocationKey());
        // The free slots follow, each at its default place.
        assertEquals("1;0;3", items.get(2).getRef());
        // getDefaultLocation gives the slot's place as "x;y".
        String[] place = AppUtils.getDefaultLocation(context, 4).split(";");
        assertEquals(Integer.parseInt(place[0]), items.get(3).getLocationX());
        assertEquals(Integer.parseInt(place[1]), items.get(3).getLocationY());
        // A panel with nothing saved still returns its slots, numbered from 1 under the panel ref.
        assertEquals("2;0;1", AppUtils.loadItems(context, "2;0", 1).get(0).getRef());
    }

    @Test
    public void pageSetsAndWidgetGroupsSaveAndLoadBack() {
        // A page set holds its panels' tagged text inside ::panellistdata::, and a panel holds its
        // icons' inside ::itemIconList::. Refs nest as group;panel;slot.
        String panel = "::ref::-1;g1;0::ref::::nbicons::2::nbicons::::itemIconList::"
                + icon("-1;g1;0;1", "w1", "com.a:com.a.Main").toLocationKey() + "::itemIconList::";
        ItemPageSet group = new ItemPageSet(context, "-1;g1", "::face::f1::face::::panellistdata::" + panel + "::panellistdata::", true);
        AppUtils.savePageSet(context, group);
        // A group saved with empty data still counts as arrived when the group list is loaded
        // below.
        AppUtils.savePageSet(context, new ItemPageSet(context, "-1;g3", "", true));

        ItemPageSet loaded = AppUtils.loadPageSet(context, "-1;g1", true);
        // The page set is stored under "ItemPageSet" plus its ref, in exactly the form
        // encodeWithItemPanels gives.
        assertEquals(AppUtils.getStringPref(context, "ItemPageSet-1;g1", ""), loaded.encodeWithItemPanels(context));
        assertEquals(group.encodeWithItemPanels(context), loaded.encodeWithItemPanels(context));
        assertEquals("-1;g1;0;1", loaded.getFirstPanelItems().get(0).getRef());
        // A group that was never saved loads as null, not as an empty page set.
        assertNull(AppUtils.loadPageSet(context, "-1;g2", true));

        // The phone's list names the groups; those whose data has arrived load, in its order.
        AppUtils.putString(context, "WidgetGroupList", "-1;g3::widgetpanel::-1;g2::widgetpanel::-1;g1");
        // g2 is named in the list but was never saved, so it is skipped without leaving a gap.
        List<ItemPageSet> groups = AppUtils.loadWidgetGroups(context, true);
        assertEquals(2, groups.size());
        assertEquals("-1;g3", groups.get(0).getRef());
        assertEquals("-1;g1", groups.get(1).getRef());
    }

    @Test
    public void touchAreasAndWidgetItemsSaveAndLoadBack() {
        String swipe = "::length::1::length::::angle::90::angle::::dx::0::dx::::dy::1::dy::::dxx::0::dxx::"
                + "::dyy::0::dyy::::dangle::0::dangle::::enabled::1::enabled::::swipeitemicon::"
                + icon("5:1", "s1", "com.a:com.a.Main").toLocationKey() + "::swipeitemicon::";
        TouchArea left = new TouchArea("::tag::a1::tag::::type::left::type::::location::0;40::location::::size::20::size::"
                + "::enabled::0::enabled::::isselected::0::isselected::::angle::90::angle::::itemSwipeList::" + swipe + "::itemSwipeList::", context);
        TouchArea right = new TouchArea("::tag::a2::tag::::type::right::type::::enabled::1::enabled::", context);
        AppUtils.saveTouchAreas(context, Arrays.asList(left, right), "0");
        List<TouchArea> areas = AppUtils.loadTouchAreas(context);
        assertEquals(2, areas.size());
        assertEquals(left.serialize(), areas.get(0).serialize());
        assertEquals("0", AppUtils.getTagValue(areas.get(0).serialize(), "enabled"));
        assertTrue(areas.get(0).serialize().contains("::tag::s1::tag::"));
        assertEquals(right.serialize(), AppUtils.loadTouchArea("a2").serialize());
        // An area sent again replaces the stored one with its tag.
        TouchArea moved = new TouchArea("::tag::a1::tag::::type::left::type::::location::0;60::location::", context);
        AppUtils.resetTouchArea(context, moved);
        assertEquals(moved.serialize(), AppUtils.loadTouchArea("a1").serialize());
        assertEquals(2, AppUtils.getTouchAreas(context).size());

        ItemIcon widget = icon("-2;w;1", "wt", "com.a:com.a.Main");
        widget.setShown(false);
        AppUtils.saveWidgetItems(context, Arrays.asList(widget, icon("-2;w;2", "wu", "com.b:com.b.Main")));
        assertEquals(widget.toLocationKey(), AppUtils.getWidgetItems(context).get(0).toLocationKey());
        // A widget sent again by the phone keeps the state the watch gave it.
        AppUtils.resetWidget(context, icon("-2;w;1", "wt", "com.c:com.c.Main"));
        List<ItemIcon> widgets = AppUtils.getWidgetItems(context);
        assertEquals(2, widgets.size());
        assertFalse(widgets.get(0).isShown());
        assertTrue(widgets.get(0).toLocationKey().contains("com.c:com.c.Main"));
    }

    @Test
    public void bitmapsComeBackAtTheAskedSize() {
        // The source is 30 by 20, so the loaded result must be scaled to the square size whatever
        // the aspect ratio.
        Bitmap saved = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        AppUtils.saveIconBitmap(context, "1;0;1", saved);
        // A bitmap drawable, a vector/shape drawable (the speed widget's), a received icon file.
        for (String name : new String[]{"batterylevelcharging", "speed", "speedlimit", "1;0;1"}) {
            Bitmap bitmap = AppUtils.loadBitmap(context, name, 48);
            assertNotNull(name, bitmap);
            assertEquals(name, 48, bitmap.getWidth());
            assertEquals(name, 48, bitmap.getHeight());
        }
        // An unknown name gives null, not a placeholder bitmap.
        assertNull(AppUtils.loadBitmap(context, "nosuchbitmap", 48));
        // Index -1 still yields a bitmap for both the top and the bottom icon.
        assertNotNull(AppUtils.getTopIconBitmap(-1));
        assertNotNull(AppUtils.getBottomIconBitmap(-1));

        // Each speed-limit sign style decodes; an unknown style falls back to the first sign.
        for (int style : new int[]{0, 1, 2, 3, 4, 9}) {
            AppUtils.putInt("SpeedLimitWidgetSignIndex", style);
            assertNotNull("style " + style, AppUtils.getSpeedLimitBitmap());
            // The text colour follows the index alone: below 4 it is black, otherwise white,
            // including the unknown 9.
            assertEquals(style < 4 ? Color.BLACK : Color.WHITE, AppUtils.getSpeedLimitTextColor());
        }
        AppUtils.putInt("SpeedLimitWidgetSize", 40);
        // The size setting is a percentage of the screen width. For example, 40 on a 1080-pixel
        // screen gives 432.
        assertEquals((int) (AppUtils.getScreenWidth() * 0.4f), AppUtils.getOverlaySpeedLimitSize());

        // This is the round trip used for sending icons: encode scaled to appIconSize, then decode
        // to a square of that size.
        Bitmap sent = AppUtils.decodeBitmap(AppUtils.encodeScaledBitmap(saved, AppUtils.appIconSize));
        assertEquals(AppUtils.appIconSize, sent.getWidth());
        assertEquals(AppUtils.appIconSize, sent.getHeight());
    }
}
