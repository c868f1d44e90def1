package com.ralnerel.speed.smartwearapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.ralnerel.speed.link.Overlay.SpeedViewService;
import com.ralnerel.speed.link.Receivers.SendMessageService;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class WearActivity2Test {

    private Application app;

    @Before
    public void setUp() throws Exception {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        // Clears starts left by earlier work so that getNextStartedService only sees what this
        // test's launches start.
        shadowOf(app).clearStartedServices();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private WearActivity2 launch() {
        WearActivity2 activity = Robolectric.buildActivity(WearActivity2.class).create().get();
        // Runs the work that onCreate posted to the main looper before the test looks at started
        // services or windows.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What the system reports once the service runs. */
    private void markRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, SpeedViewService.class);
        // Without this entry the activity sees no running SpeedViewService and starts it again, as
        // on the cold start in the first test.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    @Test
    public void firstLaunchAtAColdStartStartsTheServicesAndShowsTheOverlayTheSecondHidesIt() {
        // The launcher does its work in onCreate and finishes at once.
        assertTrue(launch().isFinishing());

        // The system runs both start commands of SpeedViewService on its one instance.
        ServiceController<SpeedViewService> controller = Robolectric.buildService(SpeedViewService.class).create();
        // A cold start queues two SpeedViewService starts, then one SendMessageService start. Each
        // start gets its own start id, 1 and 2.
        for (int id = 1; id <= 2; id++) {
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(SpeedViewService.class.getName(), start.getComponent().getClassName());
            controller.withIntent(start).startCommand(0, id);
        }
        assertEquals(SendMessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        SpeedViewService service = controller.get();
        // After both start commands, both overlay views are attached to the window manager.
        assertTrue(windows().contains(service.speedView.getView()));
        assertTrue(windows().contains(service.secondaryView.getView()));

        markRunning();
        // This launch sees the service running, so it toggles the overlay off instead of starting
        // the service.
        launch();
        assertFalse(windows().contains(service.speedView.getView()));
        assertFalse(windows().contains(service.secondaryView.getView()));
    }

    @Test
    public void eachLaunchTogglesTheRunningOverlay() {
        // The service is already running before the launch, so the launch must not queue another
        // SpeedViewService start.
        SpeedViewService service = Robolectric.buildService(SpeedViewService.class).create().startCommand(0, 1).get();
        markRunning();

        assertTrue(launch().isFinishing());

        assertEquals(SendMessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Only SendMessageService is started; the running overlay is reused.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(windows().contains(service.speedView.getView()));
        assertTrue(windows().contains(service.secondaryView.getView()));
        assertEquals(app.getString(R.string.swspstarted), ShadowToast.getTextOfLatestToast());

        launch();

        assertFalse(windows().contains(service.speedView.getView()));
        assertFalse(windows().contains(service.secondaryView.getView()));
        assertEquals(app.getString(R.string.swspstopped), ShadowToast.getTextOfLatestToast());
    }
}
