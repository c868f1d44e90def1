package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.runNextStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralnerel.speed.link.Overlay.LockScreenOverlayService2;
import com.ralnerel.speed.link.Overlay.SlideViewService2;
import com.ralnerel.speed.link.Overlay.TouchAreasService2;
import com.ralnerel.speed.link.Overlay.WidgetsService;
import com.ralnerel.speed.link.Receivers.ScreenOnOffService;
import com.ralnerel.speed.link.Receivers.SendMessageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class LaunchServicesActivity2Test {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Without firststartdone nothing is started (see the second test).
        prefs.edit().putBoolean("firststartdone", true).commit();
        // These statics hold running state across launches. Clearing them makes every service look
        // stopped.
        LaunchServicesActivity2.instance = null;
        TouchAreasService2.running = false;
        SlideViewService2.running = false;
        LockScreenOverlayService2.running = false;
        WidgetsService.running = null;
        MyApp.postStartDone = false;
        // Drops service starts queued by the application's own start.
        shadowOf(app).clearStartedServices();
    }

    private LaunchServicesActivity2 launch() {
        return Robolectric.buildActivity(LaunchServicesActivity2.class).create().get();
    }

    private LaunchServicesActivity2 launch(Intent intent) {
        return Robolectric.buildActivity(LaunchServicesActivity2.class, intent).create().get();
    }

    @Test
    public void chainStartsTheOverlaysThenTheMessageAndScreenServices() {
        AppUtils.initPageSet(app);

        assertTrue(launch().isFinishing());
        assertTrue(prefs.getBoolean("LaunchServicesRunning", false));

        // The chain starts one service at a time in this order; each is run so that the next one
        // gets started.
        runNextStartedService(TouchAreasService2.class);
        runNextStartedService(SlideViewService2.class);
        runNextStartedService(LockScreenOverlayService2.class);
        runNextStartedService(WidgetsService.class);

        assertEquals(SendMessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ScreenOnOffService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // SendMessageService and ScreenOnOffService close the chain; after them nothing more is
        // started.
        assertNull(shadowOf(app).getNextStartedService());
        // The end of the chain clears the running flag and marks the post start done.
        assertFalse(prefs.getBoolean("LaunchServicesRunning", true));
        assertTrue(MyApp.isPostStartDone());
    }

    @Test
    public void nothingStartsBeforeTheFirstStartOrWhileAnotherChainRuns() {
        prefs.edit().putBoolean("firststartdone", false).commit();
        assertTrue(launch().isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        prefs.edit().putBoolean("firststartdone", true).commit();
        AppUtils.setBool("LaunchServicesRunning", true);
        assertTrue(launch().isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        // the running flag holds the chain back for two minutes only
        long setAt = Long.parseLong(prefs.getString("LaunchServicesRunningsettime", "0"));
        // 121 s back is just past the two-minute hold, so the flag is ignored and the chain
        // starts.
        prefs.edit().putString("LaunchServicesRunningsettime", String.valueOf(setAt - 121000L)).commit();
        launch();
        assertEquals(TouchAreasService2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void extrasWithoutAnActionRunTheChain() {
        // Extras without an "action" extra behave like a plain launch.
        assertTrue(launch(new Intent().putExtra("from", "boot")).isFinishing());
        assertEquals(TouchAreasService2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void actionsWithNoServiceToStartFinish() {
        assertTrue(launch(new Intent().putExtra("action", "checkRunningServices")).isFinishing());
        // Clears the running flag so the second launch is not held back by it.
        AppUtils.setBool("LaunchServicesRunning", false);
        assertTrue(launch(new Intent().putExtra("action", "grid")).isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
