package com.ralnerel.speed.smartwearapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Tests which activity StartActivity opens on a first run, on a later run, and in the middle of
 * phone setup.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private String startedClass(StartActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity, or null when none is left.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunInstallsThenOpensPhoneActivity() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).create().get();

        // A first run writes the install keys, and the current version is saved as the last
        // version too.
        assertEquals(app.getPackageName(), prefs.getString("PACKAGE_NAME", null));
        assertTrue(prefs.getBoolean("AppInstalled", false));
        assertTrue(prefs.getBoolean("firstwearrundone", false));
        String version = prefs.getString("Version", "");
        assertFalse(version.isEmpty());
        assertEquals(version, prefs.getString("lastver", ""));
        assertEquals(Build.VERSION.SDK_INT, prefs.getInt("buildversion", 0));
        assertEquals(PhoneActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunOpensPhoneActivityAtOnce() {
        prefs.edit().putBoolean("AppInstalled", true).commit();

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).create().get();

        assertEquals(PhoneActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
        // A later run skips the install step, so PACKAGE_NAME is never written.
        assertFalse(prefs.contains("PACKAGE_NAME"));
    }

    @Test
    public void stepTwoOpensFirstLaunchOnceAndAReturnChecksAgain() {
        prefs.edit().putInt("PhoneInitStep", 2).commit();

        // setup() runs create, start and resume, which triggers the step check.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();

        assertEquals(FirstLaunch.class.getName(), startedClass(activity));
        // The queue is empty now, so FirstLaunch was the only activity started.
        assertNull(startedClass(activity));
        assertFalse(activity.isFinishing());
        assertFalse(prefs.getBoolean("AppInstalled", false));

        // Back from FirstLaunch with the next step stored.
        prefs.edit().putInt("PhoneInitStep", 3).commit();
        // The resume after a pause checks the stored step again. Step 3 leads on to PhoneActivity.
        controller.pause().resume();
        assertEquals(PhoneActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void destroyedStartScreenNoLongerTakesMessages() {
        prefs.edit().putBoolean("AppInstalled", true).commit();
        // The activity is destroyed before the message is sent. An empty lastIntentId shows its
        // receiver no longer handles messages.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).create().destroy();
        AppUtils.sendMessage(app, "StartActivity", "Message", "WearInstalled");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", controller.get().lastIntentId);
    }
}
