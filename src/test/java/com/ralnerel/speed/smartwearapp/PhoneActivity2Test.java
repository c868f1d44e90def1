package com.ralnerel.speed.smartwearapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.Switch;

import com.ralnerel.speed.link.Overlay.SpeedViewService;
import com.ralnerel.speed.link.Tools.SpeedService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneActivity2Test {

    @After
    public void releaseBuildFlag() {
        // These static flags outlive the test, so each test's setting is cleared afterwards.
        AppUtils.debugEnabled = false;
        AppUtils.cloudEnabled = false;
    }

    /**
     * Drains every recorded start in order, so the next call sees only starts made after this one.
     */
    private static List<String> startedServices(Application app) {
        List<String> names = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void mphSwitchSavesTheUnitAndTheDebugTapRestartsTheSpeedService() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("firstwearrundone", true).commit();
        // The text tap exists in debug builds only.
        AppUtils.debugEnabled = true;
        final List<String> overlay = new ArrayList<>();
        // Records the Message extra of each broadcast the overlay service would get.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                overlay.add(intent.getStringExtra("Message"));
            }
        }, new IntentFilter("SpeedViewService"));

        PhoneActivity2 activity = Robolectric.buildActivity(PhoneActivity2.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // Draining here means the later check sees only what the text tap starts.
        assertTrue(startedServices(app).contains(SpeedViewService.class.getName()));

        Switch mph = (Switch) activity.findViewById(R.id.mphswitch);
        assertFalse(mph.isChecked());
        mph.performClick();
        assertTrue(prefs.getBoolean("setasmphenabled", false));

        activity.findViewById(R.id.text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap starts the speed service once and sends the overlay one "showView".
        assertEquals("[" + SpeedService.class.getName() + "]", startedServices(app).toString());
        assertEquals("[showView]", overlay.toString());

        // The screen keeps running when the other screens' "PhoneActivity" messages go out.
        AppUtils.sendMessage(app, "PhoneActivity", "Message", "refreshfragment", "id", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cloudItemRestartsTheSpeedServiceWhenCloudIsEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstwearrundone", true).commit();
        AppUtils.cloudEnabled = true;
        PhoneActivity2 activity = Robolectric.buildActivity(PhoneActivity2.class).setup().visible().get();
        // Drains the setup's starts, so only the cloud tap's start is checked.
        startedServices(app);

        // The system builds the options menu; the user taps "Cloud".
        activity.onCreateOptionsMenu(new RoboMenu(activity));
        ((RoboMenuItem) activity.cloudItem).click();
        assertEquals("[" + SpeedService.class.getName() + "]", startedServices(app).toString());
    }

    @Test
    public void backKeyLeavesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstwearrundone", true).commit();
        PhoneActivity2 activity = Robolectric.buildActivity(PhoneActivity2.class).setup().visible().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
