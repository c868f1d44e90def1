package com.ralnerel.speed.link.Overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.LaunchServicesActivity;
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
import java.util.List;

/** The pie (widget pager) and the widget groups of SlideViewService2, driven by their local messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class SlideViewService2Test {

    private Context app;

    @Before
    public void setUp() throws Exception {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        // running and pageIndex are static, so they are reset by hand or the previous test's
        // values would carry over.
        SlideViewService2.running = false;
        SlideAppView.pageIndex = 0;
        Robolectric.buildActivity(LaunchServicesActivity2.class).create();
    }

    @After
    public void tearDown() {
        // screenOffFlag is static and set by the screen-off test; clearing it keeps later tests
        // from seeing the screen as off.
        MyApp.screenOffFlag = false;
    }

    /** An action icon as the panels store it, showing its text. */
    static String icon(String ref, String text) {
        // The tag equals the ref, for example "1;0;1" for icon("1;0;1", "Home"), which is what
        // label finds the icon by.
        return "::ref::" + ref + "::ref::::tag::" + ref + "::tag::::type::Action::type::::showtext::1::showtext::"
                + "::text::" + text + "::text::::itemAction::quick_wifi::itemAction::::location::10;10;0;100::location::";
    }

    static String panel(String ref, String... icons) {
        // nbicons comes from the varargs length, so it always matches the icons joined with
        // "::icon::".
        return "::ref::" + ref + "::ref::::nbicons::" + icons.length + "::nbicons::::itemIconList::"
                + String.join("::icon::", icons) + "::itemIconList::";
    }

    /** Stores a page set (pie "1" or a widget group "-1;...") as the watch keeps what the phone sent. */
    static void savePageSet(Context app, String ref, StringBox behaviour, String... panels) {
        // A null behaviour leaves the whole ::sbox:: section out.
        String sbox = behaviour == null ? "" : "::sbox::" + behaviour.toJsonString() + "::sbox::";
        // Keyed "ItemPageSet" + ref, for example ItemPageSet1 for the pie or ItemPageSet-1;7 for a
        // group.
        AppUtils.putStringPref(app, "ItemPageSet" + ref, "::ref::" + ref + "::ref::" + sbox
                + "::panellistdata::" + String.join("::itemPanelData::", panels) + "::panellistdata::");
    }

    private void startService() {
        Robolectric.buildService(SlideViewService2.class).create().startCommand(0, 0);
        // Idles the main looper so work posted during the start has run before a test sends
        // messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private void send(String target, String... extras) {
        AppUtils.sendMessage(app, target, extras);
        // Each send idles the looper, so the message is handled before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String label(View root, String iconRef) {
        // Finds the icon by tag, then its text view R.id.t; this throws if no view carries that
        // tag.
        return ((TextView) root.findViewWithTag(iconRef).findViewById(R.id.t)).getText().toString();
    }

    @Test
    public void openShowsThePieWithItsPanelAndCloseHidesIt() {
        savePageSet(app, "1", null, panel("1;0", icon("1;0;1", "Home")));
        startService();
        send("SlideViewService", "Message", "open");
        SlideAppView pie = SlideViewService2.pieView;
        assertTrue(windows().contains(pie));
        assertEquals(View.VISIBLE, pie.getVisibility());
        assertEquals("Home", label(pie, "1;0;1"));
        send("SlideViewService", "Message", "close");
        assertEquals(View.GONE, pie.getVisibility());
    }

    @Test
    public void swipingThePagerTurnsThePage() {
        savePageSet(app, "1", null, panel("1;0", icon("1;0;1", "A")), panel("1;1", icon("1;1;1", "B")),
                panel("1;2", icon("1;2;1", "C")));
        startService();
        send("SlideViewService", "Message", "open");
        ViewPager pager = (ViewPager) SlideViewService2.pieView.findViewById(R.id.pager);
        // With three panels the pager opens on page 1, the middle one.
        assertEquals(1, pager.getCurrentItem());
        long t = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        int right = pager.getWidth() - 10;
        // Drags right to left: ten moves of right/12 every 20 ms, with x at right/6 after 200 ms,
        // then lifts at right/12 at 220 ms. With right = 300 that is 25 px a step, ending at 25.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, right - i * right / 12, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, right / 12, y, 0));
        // One second lets the pager settle before the page index is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Swiping left from page 1 lands on page 2, read from the static pageIndex.
        assertEquals(2, SlideAppView.pageIndex);
    }

    @Test
    public void subPanelIsAddedOpenedAndClosedByMessages() {
        savePageSet(app, "1", null, panel("1;0", icon("1;0;1", "Folder")));
        startService();
        send("SlideViewService", "Message", "open");
        SlideAppView pie = SlideViewService2.pieView;
        // Sent in this order: the sub panel is filled first, then opened.
        send("SlideAppView", "Message", "updatesubpanel", "subpanelref", "1;0;1");
        send("SlideAppView", "Message", "opensupbanel", "subpanelref", "1;0;1");
        View subPanel = pie.findViewById(R.id.subpanel);
        assertEquals(View.VISIBLE, subPanel.getVisibility());
        assertEquals(View.GONE, pie.findViewById(R.id.pager).getVisibility());
        // The sub panel's icon is looked up by the tag "1:0;1;1", not by the icon's ref "1;0;1".
        assertNotNull(subPanel.findViewWithTag("1:0;1;1"));
        send("SlideAppView", "Message", "closeSubPanel");
        assertEquals(View.GONE, subPanel.getVisibility());
        assertEquals(View.VISIBLE, pie.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void updateRefRedrawsTheIconFromItsStoredData() {
        savePageSet(app, "1", null, panel("1;0", icon("1;0;1", "Old")));
        startService();
        send("SlideViewService", "Message", "open");
        // Only the icon data stored under "IconsData" + panel ref "1;0" changes, so the redraw
        // must read that pref and not the page set.
        AppUtils.putStringPref(app, "IconsData1;0", icon("1;0;1", "New"));
        send("SlideAppView", "Message", "updateref", "reftoupdate", "1;0;1");
        assertEquals("New", label(SlideViewService2.pieView, "1;0;1"));
    }

    @Test
    public void autoOnWidgetGroupStaysOnScreenOffUntilItsTimeout() {
        StringBox behaviour = new StringBox("behaviourautoon", "1", "behaviourtimeoutenabled", "1");
        // The timeout of 5 is added after the constructor pairs, and idleFor(5 s) below matches
        // it.
        behaviour.put("behaviourtimeout", "5");
        savePageSet(app, "-1;7", behaviour, panel("-1;7;0", icon("-1;7;0;1", "Clock")));
        savePageSet(app, "1", null, panel("1;0", icon("1;0;1", "Home")));
        // The list names only -1;7, so only that group gets a view; the pie page set is stored
        // alongside it.
        AppUtils.putStringPref(app, "WidgetGroupList", "-1;7");
        startService();
        send("SlideViewService", "Message", "openwidgetgroup", "ref", "-1;7");
        // Finds the group's view by its ref; if none was added, group stays null and the next
        // assertion throws.
        SlideAppView group = null;
        for (View v : windows()) {
            if (v instanceof SlideAppView && "-1;7".equals(((SlideAppView) v).ref)) group = (SlideAppView) v;
        }
        assertEquals(View.VISIBLE, group.getVisibility());
        MyApp.screenOffFlag = true;
        // With the screen-off flag set, closescreenoff must leave the auto-on group visible.
        send("SlideViewService", "Message", "closescreenoff");
        assertEquals(View.VISIBLE, group.getVisibility());
        // Advancing by the 5 second behaviourtimeout hides the group.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, group.getVisibility());
        // The pie is never opened in this test and must stay hidden.
        assertFalse(SlideViewService2.pieView.getVisibility() == View.VISIBLE);
    }

    // The same cases for the older SlideViewService, which LaunchServicesActivity starts.

    private static final List<Class<? extends Service>> SERVICES = List.of(SlideViewService2.class, SlideViewService.class);

    /** Clean receivers and flags, the pie and widget groups -1;7 and -1;8 stored, and the given group list. */
    private void prepare(String groupList) {
        // Runs at the top of each loop pass, so both service classes start from the same cleared
        // state and stored page sets.
        SharedState.reset();
        SlideViewService2.running = false;
        SlideViewService.started = false;
        // Set before every start so both service classes see the same launcher instance.
        LaunchServicesActivity.currentContext = LaunchServicesActivity2.instance;
        savePageSet(app, "1", null, panel("1;0", icon("1;0;1", "Home")));
        savePageSet(app, "-1;7", null, panel("-1;7;0", icon("-1;7;0;1", "Clock")));
        savePageSet(app, "-1;8", null, panel("-1;8;0", icon("-1;8;0;1", "Date")));
        // The list is refs joined with "::widgetpanel::", for example "-1;7::widgetpanel::-1;8"
        // for two groups.
        AppUtils.putStringPref(app, "WidgetGroupList", groupList);
    }

    private ServiceController<? extends Service> start(Class<? extends Service> kind) {
        ServiceController<? extends Service> controller = Robolectric.buildService(kind).create().startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The views of the group that this service put in the window. */
    private int groupViews(Service service, String ref) {
        int count = 0;
        for (View v : windows()) {
            // Matching on the view's context counts only this service's views, not those left by a
            // service from an earlier pass.
            if (v instanceof SlideAppView && v.getContext() == service && ref.equals(((SlideAppView) v).ref)) count++;
        }
        return count;
    }

    /** An activity whose window is not there (yet). */
    static class WindowlessActivity extends Activity {
        @Override
        public Window getWindow() {
            return null;
        }
    }

    @Test
    public void startWhoseActivityWindowFailsStopsWithoutSettingUp() {
        for (Class<? extends Service> kind : SERVICES) {
            prepare("-1;7");
            // Both launcher references point at the windowless activity before the start.
            LaunchServicesActivity2.instance = new WindowlessActivity();
            LaunchServicesActivity.currentContext = LaunchServicesActivity2.instance;
            Service service = start(kind).get();
            // Both flags are checked for each kind, since each class sets only its own.
            assertFalse(kind.getSimpleName(), SlideViewService2.running || SlideViewService.started);
            assertFalse(kind.getSimpleName(), AppUtils.readBoolean(app, "SlideViewServiceOn", false));
            assertEquals(kind.getSimpleName(), 0, groupViews(service, "-1;7"));
        }
    }

    @Test
    public void destroyedServiceNoLongerAnswersAndSetsUpAgainOnItsNextStart() {
        for (Class<? extends Service> kind : SERVICES) {
            prepare("-1;7");
            start(kind).destroy();
            // Each class keeps its pie in its own static field: pagerView on the older one,
            // pieView on the newer one.
            SlideAppView pie = kind == SlideViewService.class ? SlideViewService.pagerView : SlideViewService2.pieView;
            send("SlideViewService", "Message", "open");
            // The old pie stays GONE because the destroyed service ignores "open".
            assertEquals(kind.getSimpleName(), View.GONE, pie.getVisibility());
            Service service = start(kind).get();
            assertTrue(kind.getSimpleName(), AppUtils.readBoolean(app, "SlideViewServiceOn", false));
            assertEquals(kind.getSimpleName(), 1, groupViews(service, "-1;7"));
            // The new start must build a new pie view rather than reuse the one from before the
            // destroy.
            assertNotSame(kind.getSimpleName(), pie, kind == SlideViewService.class ? SlideViewService.pagerView : SlideViewService2.pieView);
        }
    }

    @Test
    public void groupAddedByANewListGetsOneViewWhenTheListComesAgain() {
        for (Class<? extends Service> kind : SERVICES) {
            prepare("-1;7");
            Service service = start(kind).get();
            // The stored list and the message carry the same two groups.
            AppUtils.putStringPref(app, "WidgetGroupList", "-1;7::widgetpanel::-1;8");
            send("SlideViewService", "Message", "updateWidgetGroupList", "data", "-1;7::widgetpanel::-1;8");
            // Sent twice; the second must not add a duplicate view for -1;8.
            send("SlideViewService", "Message", "updateWidgetGroupList", "data", "-1;7::widgetpanel::-1;8");
            assertEquals(kind.getSimpleName(), 1, groupViews(service, "-1;8"));
        }
    }

    @Test
    public void groupLeftOutOfANewListIsRemoved() {
        for (Class<? extends Service> kind : SERVICES) {
            prepare("-1;7::widgetpanel::-1;8");
            Service service = start(kind).get();
            AppUtils.putStringPref(app, "WidgetGroupList", "-1;7");
            // Only -1;7 remains, so -1;8 must be removed while -1;7 keeps its one view.
            send("SlideViewService", "Message", "updateWidgetGroupList", "data", "-1;7");
            assertEquals(kind.getSimpleName(), 0, groupViews(service, "-1;8"));
            assertEquals(kind.getSimpleName(), 1, groupViews(service, "-1;7"));
        }
    }
}
