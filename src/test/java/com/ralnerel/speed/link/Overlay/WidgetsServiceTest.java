package com.ralnerel.speed.link.Overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralnerel.speed.link.actions.ItemIcon;
import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.LaunchServicesActivity2;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.SharedState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Widget groups shown as floating widgets by WidgetsService, driven by its local messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class WidgetsServiceTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LaunchServicesActivity2.class).create();
    }

    @After
    public void tearDown() {
        // This static flag would otherwise leave later tests running as if the screen were off.
        MyApp.screenOffFlag = false;
    }

    /** Stores widget group -1;5 (two widgets: missed calls and battery) with its behaviour, then starts the service. */
    private ServiceController<WidgetsService> startWithGroup(StringBox behaviour) {
        // Two icons joined by "::icon::", with refs -1;5;0;1 (calls) and -1;5;0;2 (battery).
        String icons = "::ref::-1;5;0;1::ref::::tag::calls::tag::::type::Action::type::::showtext::1::showtext::"
                + "::itemAction::missedcalls::itemAction::::location::20;20;0;100::location::"
                + "::icon::::ref::-1;5;0;2::ref::::tag::battery::tag::::type::Action::type::"
                + "::itemAction::batterylevel::itemAction::::location::60;20;0;100::location::";
        // The group is stored under "ItemPageSet" plus its ref, with its behaviour as JSON inside
        // the sbox markers.
        AppUtils.putStringPref(app, "ItemPageSet-1;5", "::ref::-1;5::ref::::sbox::" + behaviour.toJsonString() + "::sbox::"
                + "::panellistdata::::ref::-1;5;0::ref::::itemIconList::" + icons + "::itemIconList::::panellistdata::");
        // Both prefs are written before the service is built, so its start sees the group.
        AppUtils.putStringPref(app, "WidgetGroupList", "-1;5");
        ServiceController<WidgetsService> service = Robolectric.buildService(WidgetsService.class).create().startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private void send(String... extras) {
        AppUtils.sendMessage(app, "WidgetsService", extras);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The group's widgets on screen, in the order of their refs. */
    private List<WidgetIconView> widgets() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<WidgetIconView> result = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // The prefix drops widget views that belong to other groups or items.
            if (v instanceof WidgetIconView && ((WidgetIconView) v).getref().startsWith("-1;5;0;")) result.add((WidgetIconView) v);
        }
        // Refs sort as strings. That is numeric order only while the last part is a single digit,
        // as with 1 and 2 here.
        result.sort((a, b) -> a.getref().compareTo(b.getref()));
        return result;
    }

    /** "V" for each widget shown, "-" for each hidden. */
    private String shown() {
        String result = "";
        // For example, "V-" means the calls widget is shown and the battery widget is hidden.
        for (WidgetIconView v : widgets()) result += v.getVisibility() == View.VISIBLE ? "V" : "-";
        return result;
    }

    @Test
    public void openShowsTheGroupsWidgetsAndCloseHidesThem() {
        startWithGroup(new StringBox());
        // The views exist from the start but stay hidden until the group is opened.
        assertEquals("--", shown());
        send("Message", "openwidgetgroup", "ref", "-1;5");
        assertEquals("VV", shown());
        send("Message", "closewidgetgroups");
        assertEquals("--", shown());
    }

    @Test
    public void tapOnAWidgetGroupIconShowsTheGroupsWidgets() {
        startWithGroup(new StringBox());
        ItemIcon icon = new ItemIcon(app, "::ref::-1;7;1::ref::::type::Shortcut::type::::itemShortCut::::type::widgetgroup::type::"
                + "::ref::-1;5::ref::::itemShortCut::::location::10;10;0;100::location::", false);
        View view = icon.buildIconView(app, 320, null).findViewById(R.id.r2);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // The up comes 1 pixel from the down after 50 ms, so it is a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 21, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VV", shown());
    }

    @Test
    public void updateRedrawsTheWidgetWithItsNewValue() {
        startWithGroup(new StringBox());
        send("Message", "openwidgetgroup", "ref", "-1;5");
        AppUtils.putStringPref(app, "remotecalls", "3");
        // "calls" matches the first widget's tag, which is redrawn from the "remotecalls" pref set
        // just above.
        send("Message", "updatewidgets", "updatetype", "updateref", "data", "calls");
        TextView label = (TextView) widgets().get(0).findViewById(R.id.t);
        assertEquals("3", label.getText().toString());
    }

    @Test
    public void cyclingGroupGoesOnAndOffOnItsTimesWhileTheScreenIsOff() {
        StringBox behaviour = new StringBox("behaviourcycleenabled", "1", "behaviourCycleOn", "10");
        behaviour.put("behaviourCycleOff", "50");
        startWithGroup(behaviour);
        MyApp.screenOffFlag = true;
        // With the screen off, closing does not hide a cycling group: it stays on for 10 s, then
        // off for 50 s.
        send("Message", "closewidgetgroups");
        assertEquals("VV", shown());
        idleSeconds(10);
        assertEquals("--", shown());
        idleSeconds(50);
        assertEquals("VV", shown());
    }

    @Test
    public void autoOnGroupComesOnWithTheScreenOffAndGoesOffAfterItsTimeout() {
        StringBox behaviour = new StringBox("behaviourautoon", "1", "behaviourtimeoutenabled", "1");
        behaviour.put("behaviourtimeout", "30");
        startWithGroup(behaviour);
        MyApp.screenOffFlag = true;
        // An auto-on group stays up through the close while the screen is off, until its 30 s
        // timeout.
        send("Message", "closewidgetgroups");
        assertEquals("VV", shown());
        idleSeconds(30);
        assertEquals("--", shown());
    }

    @Test
    public void updateOnAFreshServiceShowsTheStoredWidgets() {
        startWithGroup(new StringBox());
        List<ItemIcon> items = new ArrayList<>();
        items.add(new ItemIcon(app, "::ref::-2;1::ref::::tag::battery::tag::::type::Action::type::"
                + "::itemAction::batterylevel::itemAction::::location::60;20;0;100::location::", false));
        // A standalone item, -2;1. "update" rebuilds widgetViews from the stored items only, so
        // the group's two widgets are not in it.
        AppUtils.saveWidgetItems(app, items);
        send("Message", "update");
        assertEquals(1, WidgetsService.widgetViews.size());
        assertEquals("-2;1", WidgetsService.widgetViews.get(0).getref());
    }

    @Test
    public void aRepeatedStartKeepsOneSetOfViewsAndFlagsTheCurrentLauncher() {
        ServiceController<WidgetsService> service = startWithGroup(new StringBox());
        Activity launcher = Robolectric.buildActivity(LaunchServicesActivity2.class).create().get();
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Duplicated views would show up here as "----".
        assertEquals("--", shown());
        assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);
    }

    @Test
    public void aDestroyedServiceNoLongerOpensGroups() {
        startWithGroup(new StringBox()).destroy();
        send("Message", "openwidgetgroup", "ref", "-1;5");
        assertEquals("--", shown());
    }

    @Test
    public void aNewGroupListRemovesTheGroupsItLeavesOutAndAddsANewOneOnce() {
        startWithGroup(new StringBox());
        // replace() rewrites every ref inside the copy too, so -1;5;0;1 becomes -1;6;0;1.
        AppUtils.putStringPref(app, "ItemPageSet-1;6", AppUtils.getStringPref(app, "ItemPageSet-1;5", "").replace("-1;5", "-1;6"));
        AppUtils.putStringPref(app, "WidgetGroupList", "-1;6");
        // The same list is sent twice under different ids. This must remove -1;5 and still leave
        // exactly one group and one group view.
        send("Message", "updateWidgetGroupList", "id", "1", "data", "-1;6");
        send("Message", "updateWidgetGroupList", "id", "2", "data", "-1;6");
        assertEquals(1, WidgetsService.widgetGroups.size());
        assertEquals("-1;6", WidgetsService.widgetGroups.get(0).getRef());
        assertEquals(1, WidgetsService.widgetGroupViews.size());
    }
}
