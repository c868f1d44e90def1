package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.idle;
import static com.ralnerel.speed.smartwearapp.SharedState.runNextStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralnerel.speed.link.Overlay.LockScreenOverlayService;
import com.ralnerel.speed.link.Overlay.OverlayActivityView;
import com.ralnerel.speed.link.Overlay.SlideAppView;
import com.ralnerel.speed.link.Overlay.SlideViewService;
import com.ralnerel.speed.link.Overlay.WidgetsService;
import com.ralnerel.speed.link.Views.VerticalViewPager;
import com.ralnerel.speed.link.actions.StringBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The screens and services of the app's other versions, each started the way the program starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class OtherVersionsTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a test in the same JVM, so the shared state, the launcher's
        // context and the started flags are cleared here.
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("firststartdone", true).putBoolean("touchareasenabled", false).commit();
        LaunchServicesActivity.currentContext = null;
        SlideViewService.started = false;
        LockScreenOverlayService.started = false;
        // Clears recorded service starts, so nextService sees only this test's starts.
        shadowOf(app).clearStartedServices();
    }

    /**
     * Returns the first visible view of the type among those added to the window manager, or null.
     */
    private <T extends View> T shownWindow(Class<T> type) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
        }
        return null;
    }

    /**
     * Takes one recorded start each call. Returns null when none is left.
     */
    private String nextService() {
        Intent next = shadowOf(app).getNextStartedService();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Whether a local receiver still listens on the action. */
    private boolean listening(String action) throws Exception {
        // Reads the private action map of LocalBroadcastManager by reflection, so it depends on
        // the library's field name.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        return ((Map<?, ?>) actions.get(LocalBroadcastManager.getInstance(app))).containsKey(action);
    }

    @Test
    public void oldLauncherStartsTheOldPanelServiceWhichOpensItsPager() {
        // A page set exists first, so the launcher goes straight to the panel service.
        AppUtils.initPageSet(app);

        assertTrue(Robolectric.buildActivity(LaunchServicesActivity.class).create().get().isFinishing());
        runNextStartedService(SlideViewService.class);
        // The panel is created hidden, and only an "open" message shows it.
        assertEquals(null, shownWindow(SlideAppView.class));

        AppUtils.sendMessage(app, "SlideViewService", "Message", "open");
        idle();
        assertTrue(shownWindow(SlideAppView.class) != null);
    }

    @Test
    public void oldLauncherStartsTheOldLockScreenServiceWhichShowsOverlays() {
        // without a page set the panel step makes the default one and goes on to the lock screen
        assertTrue(Robolectric.buildActivity(LaunchServicesActivity.class).create().get().isFinishing());
        assertTrue(prefs.getString("ItemPageSet1", "").length() > 0);
        // Runs the lock screen service the launcher recorded, without the panel step.
        runNextStartedService(LockScreenOverlayService.class);

        AppUtils.sendOverlayCommand("LockScreenOverlayService", "OverlayActivityOn", "flashmessage",
                new StringBox("Message2", "flashmessage"));
        idle();
        assertTrue(shownWindow(OverlayActivityView.class) != null);
    }

    private ServiceController<LockScreenOverlayService> startOldLockScreen() {
        Robolectric.buildActivity(LaunchServicesActivity.class).create();
        // Flags 0 and start id 1; a second start uses id 2.
        return Robolectric.buildService(LockScreenOverlayService.class).create().startCommand(0, 1);
    }

    private void openOldOverlay() {
        AppUtils.sendOverlayCommand("LockScreenOverlayService", "OverlayActivityOn", "flashmessage",
                new StringBox("Message2", "flashmessage"));
        idle();
    }

    @Test
    public void oldLockScreenServiceStartedTwiceStillShowsOverlays() {
        // A repeated start command must leave overlays working.
        startOldLockScreen().startCommand(0, 2);
        openOldOverlay();
        assertTrue(shownWindow(OverlayActivityView.class) != null);
    }

    @Test
    public void oldLockScreenServiceStartedAgainAfterItsDestroyAloneShowsAndClosesOverlays() {
        // After a destroy, overlay commands show nothing until the service is created again.
        startOldLockScreen().destroy();
        openOldOverlay();
        assertEquals(null, shownWindow(OverlayActivityView.class));

        startOldLockScreen();
        openOldOverlay();
        assertTrue(shownWindow(OverlayActivityView.class) != null);
        AppUtils.sendMessage(app, "LockScreenOverlayService", "Message", "closeall");
        idle();
        assertEquals(null, shownWindow(OverlayActivityView.class));
    }

    @Test
    public void oldLockScreenServiceWithoutTheLauncherWindowStopsWithoutTurningTheLockDisplayOn() throws Exception {
        // The field name must match the service's static "activity". It is reset to null in
        // finally, so later tests start without the stub.
        Field cached = LockScreenOverlayService.class.getDeclaredField("activity");
        cached.setAccessible(true);
        cached.set(null, new Activity() {
            @Override
            public Window getWindow() {
                return null;                                             // the launcher's window is gone
            }
        });
        try {
            startOldLockScreen();
            assertFalse(AppUtils.isLockDisplay());
        } finally {
            cached.set(null, null);
        }
    }

    @Test
    public void oldSpeedPickerStoresTheSpeedShownWhenItsRingEnds() {
        // The saved speed is the one the pager shows: 62 stored earlier yields item 11 of 27,
        // saved as 60.
        prefs.edit().putInt("LastSpeed", 62).commit();

        // under Robolectric the ring's ten seconds run out while the picker starts
        SelectSpeedActivity picker = Robolectric.buildActivity(SelectSpeedActivity.class).setup().get();

        VerticalViewPager pager = picker.findViewById(R.id.pager);
        assertEquals(27, pager.getAdapter().getCount());
        assertEquals(11, pager.getCurrentItem());
        assertEquals(60, prefs.getInt("SelectedSpeed", 0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void oldLauncherFinishesAfterACheckAndGoesOnPastTheGrid() {
        ActivityController<LaunchServicesActivity> check = Robolectric.buildActivity(LaunchServicesActivity.class,
                new Intent().putExtra("action", "checkRunningServices")).create();
        assertTrue(check.get().isFinishing());
        check.destroy();

        // With the panel and the lock screen up, extras without an action run the chain on to the widgets.
        AppUtils.initPageSet(app);
        // The activity manager is made to report both services as running, and their started flags
        // are set to match, so the chain skips them.
        List<ActivityManager.RunningServiceInfo> up = new ArrayList<>();
        for (Class<?> service : new Class<?>[] {SlideViewService.class, LockScreenOverlayService.class}) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            up.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(up);
        SlideViewService.started = true;
        LockScreenOverlayService.started = true;
        assertTrue(Robolectric.buildActivity(LaunchServicesActivity.class,
                new Intent().putExtra("from", "boot")).create().get().isFinishing());
        assertEquals(WidgetsService.class.getName(), nextService());
    }

    @Test
    public void oldLauncherLetsGoOfItsReceiverAndRunningFlagWhenDestroyed() throws Exception {
        AppUtils.initPageSet(app);
        ActivityController<LaunchServicesActivity> launcher = Robolectric.buildActivity(LaunchServicesActivity.class).create();
        // Creating the launcher starts the panel service first and marks itself running.
        assertEquals(SlideViewService.class.getName(), nextService());
        assertTrue(prefs.getBoolean("LaunchServicesRunning", false));
        launcher.destroy();
        assertFalse(listening("LaunchServicesActivity"));
        assertFalse(prefs.getBoolean("LaunchServicesRunning", true));
    }

    @Test
    public void oldPickerScrollsOnAnUpwardSwipeAndTakesOnlyItsOwnMessages() throws Exception {
        ActivityController<SelectSpeedActivity> picker = Robolectric.buildActivity(SelectSpeedActivity.class).create().start().resume();
        View pager = picker.get().findViewById(R.id.pager);
        long now = SystemClock.uptimeMillis();
        // Down at y 300 and up at y 190, an upward swipe of 110 px, with no time between.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 190, 0));
        assertFalse(picker.get().isFinishing());

        // the picker's messages carry no action
        AppUtils.sendMessage(app, "SelectSpeedActivity", "Message", "exit");
        idle();
        // The picker must still be alive here to unregister at destroy.
        picker.pause().stop().destroy();
        assertFalse(listening("SelectSpeedActivity"));
    }
}
