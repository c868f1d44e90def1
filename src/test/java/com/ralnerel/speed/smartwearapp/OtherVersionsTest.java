package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.idle;
import static com.ralnerel.speed.smartwearapp.SharedState.runNextStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralnerel.speed.link.Overlay.LockScreenOverlayService;
import com.ralnerel.speed.link.Overlay.OverlayActivityView;
import com.ralnerel.speed.link.Overlay.SlideAppView;
import com.ralnerel.speed.link.Overlay.SlideViewService;
import com.ralnerel.speed.link.Views.VerticalViewPager;
import com.ralnerel.speed.link.actions.StringBox;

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

import java.lang.reflect.Field;

/** The screens and services of the app's other versions, each started the way the program starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class OtherVersionsTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("firststartdone", true).putBoolean("touchareasenabled", false).commit();
        LaunchServicesActivity.currentContext = null;
        SlideViewService.started = false;
        LockScreenOverlayService.started = false;
        shadowOf(app).clearStartedServices();
    }

    private <T extends View> T shownWindow(Class<T> type) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
        }
        return null;
    }

    @Test
    public void oldLauncherStartsTheOldPanelServiceWhichOpensItsPager() {
        AppUtils.initPageSet(app);

        assertTrue(Robolectric.buildActivity(LaunchServicesActivity.class).create().get().isFinishing());
        runNextStartedService(SlideViewService.class);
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
        runNextStartedService(LockScreenOverlayService.class);

        AppUtils.sendOverlayCommand("LockScreenOverlayService", "OverlayActivityOn", "flashmessage",
                new StringBox("Message2", "flashmessage"));
        idle();
        assertTrue(shownWindow(OverlayActivityView.class) != null);
    }

    private ServiceController<LockScreenOverlayService> startOldLockScreen() {
        Robolectric.buildActivity(LaunchServicesActivity.class).create();
        return Robolectric.buildService(LockScreenOverlayService.class).create().startCommand(0, 1);
    }

    private void openOldOverlay() {
        AppUtils.sendOverlayCommand("LockScreenOverlayService", "OverlayActivityOn", "flashmessage",
                new StringBox("Message2", "flashmessage"));
        idle();
    }

    @Test
    public void oldLockScreenServiceStartedTwiceStillShowsOverlays() {
        startOldLockScreen().startCommand(0, 2);
        openOldOverlay();
        assertTrue(shownWindow(OverlayActivityView.class) != null);
    }

    @Test
    public void oldLockScreenServiceStartedAgainAfterItsDestroyAloneShowsAndClosesOverlays() {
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
        prefs.edit().putInt("LastSpeed", 62).commit();

        // under Robolectric the ring's ten seconds run out while the picker starts
        SelectSpeedActivity picker = Robolectric.buildActivity(SelectSpeedActivity.class).setup().get();

        VerticalViewPager pager = picker.findViewById(R.id.pager);
        assertEquals(27, pager.getAdapter().getCount());
        assertEquals(11, pager.getCurrentItem());
        assertEquals(60, prefs.getInt("SelectedSpeed", 0));
        assertTrue(picker.isFinishing());
    }
}
