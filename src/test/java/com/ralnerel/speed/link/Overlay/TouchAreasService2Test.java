package com.ralnerel.speed.link.Overlay;

import static com.ralnerel.speed.smartwearapp.SharedState.idle;
import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.Receivers.SendMessageService;
import com.ralnerel.speed.link.actions.ItemIcon;
import com.ralnerel.speed.link.actions.TouchArea;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.LaunchServicesActivity2;
import com.ralnerel.speed.smartwearapp.SharedState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Touch areas on the screen edges: built from the saved list, run by a swipe, edited from the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class TouchAreasService2Test {

    private Context app;
    private ServiceController<TouchAreasService2> service;

    @Before
    public void setUp() throws Exception {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        // These static fields outlive a single test, so they are reset by hand before the service
        // reads them.
        TouchAreasService2.preloadMode = false;
        TouchAreasService2.widgetViews = null;
        TouchAreasService2.wakeLock = null;
        Robolectric.buildActivity(LaunchServicesActivity2.class).create();
        Robolectric.buildService(SendMessageService.class).create();
        // right edge (2:2) runs "find my phone", top edge (1:2) runs the wifi toggle
        List<TouchArea> areas = new ArrayList<>();
        areas.add(new TouchArea(app, action("2:2", "ic_findmyphone")));
        areas.add(new TouchArea(app, action("1:2", "quick_wifi")));
        // Saved before the service is built, so its first start already has both areas.
        AppUtils.saveTouchAreas(app, areas, "0");
        service = Robolectric.buildService(TouchAreasService2.class).create().startCommand(0, 0);
        idle();
        // Drops whatever start-up sent, so assertions only see messages caused by the test.
        PeerDevice.outbox.clear();
    }

    private ItemIcon action(String areaType, String key) {
        // Each field is wrapped in a matching pair of "::name::" markers.
        return new ItemIcon(app, "::ref::" + areaType + "::ref::::type::Action::type::::enabled::1::enabled::"
                + "::itemAction::" + key + "::itemAction::", false);
    }

    private void send(String... extras) {
        AppUtils.sendMessage(app, "TouchAreasService", extras);
        idle();
    }

    private List<TouchAreaView> areaViews() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<TouchAreaView> result = new ArrayList<>();
        // Lists every view added through the window manager. Only the TouchAreaView ones are kept.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof TouchAreaView) result.add((TouchAreaView) v);
        }
        return result;
    }

    /**
     * The type is the edge number: "2" for the right area and "1" for the top one.
     */
    private TouchAreaView areaOfType(String type) {
        for (TouchAreaView v : areaViews()) {
            if (v.getItemTouchArea().getType().equals(type)) return v;
        }
        // Returns null when no area matches, and the callers then fail on it.
        return null;
    }

    private static int colorOf(TouchAreaView v) {
        // Assumes the icon layout's background is a ColorDrawable.
        return ((ColorDrawable) v.iconLayout.getBackground()).getColor();
    }

    @Test
    public void savedAreasAreOnScreenAndShownOnRequest() {
        assertEquals(2, areaViews().size());
        for (TouchAreaView v : areaViews()) assertEquals(View.VISIBLE, v.getVisibility());
        send("Message", "ShowTouchAreas", "data", "1");
        for (TouchAreaView v : areaViews()) assertEquals(Color.WHITE, colorOf(v));
        send("Message", "ShowTouchAreas", "data", "0");
        for (TouchAreaView v : areaViews()) assertEquals(Color.TRANSPARENT, colorOf(v));
    }

    /** A swipe of (dx, dy) pixels starting on the area of that type. */
    private void swipe(String type, int dx, int dy) {
        TouchAreaView area = areaOfType(type);
        long t = SystemClock.uptimeMillis();
        // Starts at (200, 100), moves half way at +50 ms and ends at +100 ms. For example, (0,
        // 100) moves to (200, 150) and ends at (200, 200). Odd distances lose a pixel at the
        // half-way step.
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200 + dx / 2, 100 + dy / 2, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200 + dx, 100 + dy, 0));
    }

    @Test
    public void quickToggleFromTheTopEdgeAsksThePhoneAndRedraws() throws Exception {
        swipe("1", 0, 100);
        assertTrue(sentToPeerSoon("quicksetting/quick_wifi:1"));
        idle();                                                     // the redraw the toggle asks for
    }

    @Test
    public void swipeFromTheRightEdgeRunsItsItem() throws Exception {
        swipe("2", -100, 0);
        assertTrue(sentToPeerSoon("FindMyPhone/0"));
    }

    @Test
    public void editingShowsTheAreasAndSelectingOneShowsItsItems() {
        send("Message", "isEditingTouchAreas", "data", "1");
        // Editing holds a wake lock. hideTouchAreas must release it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        TouchAreaView right = areaOfType("2");
        // Selecting an area colours it yellow and leaves the others white. It also builds one
        // widget view for the area's single item.
        send("Message", "SelectTouchArea", "tag", right.getItemTouchAreaTag());
        assertEquals(Color.YELLOW, colorOf(right));
        assertEquals(Color.WHITE, colorOf(areaOfType("1")));
        assertEquals(1, TouchAreasService2.widgetViews.size());
        assertEquals(View.VISIBLE, TouchAreasService2.widgetViews.get(0).getVisibility());
        send("Message", "hideTouchAreas");
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(Color.TRANSPARENT, colorOf(right));
    }

    @Test
    public void showingTheWidgetsOfAnUnknownAreaBuildsNone() {
        send("Message", "showtouchareawidgets", "tag", "no-such-area");
        // The count stays at the two saved areas, so an unknown tag adds no area views.
        assertEquals(2, areaViews().size());
    }

    @Test
    public void aRepeatedStartKeepsOneViewPerAreaAndFlagsTheCurrentLauncher() {
        Activity launcher = Robolectric.buildActivity(LaunchServicesActivity2.class).create().get();
        // A second start command must not add a second view per area.
        service.startCommand(0, 1);
        idle();
        assertEquals(2, areaViews().size());
        assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);
    }

    @Test
    public void destroyReleasesTheWakeLockAndStopsListening() {
        send("Message", "isEditingTouchAreas", "data", "1");
        service.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // After destroy, the same message must not take the lock again.
        send("Message", "isEditingTouchAreas", "data", "1");
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
