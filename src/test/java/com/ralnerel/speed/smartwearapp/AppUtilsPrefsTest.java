package com.ralnerel.speed.smartwearapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Preferences: callers' defaults, typed values, timestamps. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences store() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Test
    public void missingKeysGiveTheCallersDefaults() {
        assertEquals(-1, AppUtils.getIntState(context, "nokey", -1));
        // Settings the app reads before any were set: the speed widget size is half the screen.
        assertEquals(50f, AppUtils.getWidgetSize(), 0f);
        assertEquals((int) (AppUtils.getScreenWidth() / 2), AppUtils.getOverlaySpeedSize());
    }

    @Test
    public void valuesKeptAsStringsReadAsNumbers() {
        // Some keys hold strings and some hold ints; getIntState must read both.
        store().edit().putString("ringstate", "1").putInt("ring", 2).putString("alarmtime", "615")
                .putString("remotebattery", "57").commit();
        assertEquals(1, AppUtils.getIntState(context, "ringstate", 0));
        assertEquals(2, AppUtils.getIntState(context, "ring", 0));
        // "615" is minutes since midnight: 615 = 10 × 60 + 15, so the hour is 10 and the minute is
        // 15.
        assertEquals(10, AppUtils.readHour(context, "alarmtime"));
        assertEquals(15, AppUtils.readMinute(context, "alarmtime"));
        // 57% among 5 display steps is step 2; a full level stays in the last step.
        assertEquals(2, AppUtils.getLevelIndex(context, "battery", "remote", 5));
        store().edit().putString("remotebattery", "100").commit();
        assertEquals(4, AppUtils.getLevelIndex(context, "battery", "remote", 5));
    }

    @Test
    public void timestampsAndRecentFlagsMeasureTime() {
        AppUtils.saveTimestamp(context, "started");
        long elapsed = AppUtils.getElapsed(context, "started");
        assertTrue(elapsed >= 0 && elapsed < 60000);
        // Never started counts from 0, so it is long past any timeout.
        assertTrue(AppUtils.getElapsed(context, "neverstarted") > 1000L * 3600 * 24 * 365);

        AppUtils.setBool("running", true);
        assertTrue(AppUtils.isFlagRecent("running", false, 60000));
        // The flag's set time is kept as a millisecond string under the flag name plus "settime";
        // here it is moved back 2 minutes, past the 1-minute window.
        store().edit().putString("runningsettime", String.valueOf(System.currentTimeMillis() - 120000)).commit();
        assertFalse(AppUtils.isFlagRecent("running", false, 60000));
        AppUtils.setBool("running", false);
        // A flag that is false is never recent, however recently it was set.
        assertFalse(AppUtils.isFlagRecent("running", false, 60000));
    }

    @Test
    public void receivedPreferencesAreAppliedWithTheirTypes() {
        // Entries are split on ":pref:" and fields on ":part:". Everything after the key is the
        // value, so "a:b" keeps its colon. Booleans accept both "1" and "true".
        AppUtils.applyPreferences(context, "Int:part:stayontimeout:part:7:pref:Boolean:part:mute:part:1"
                + ":pref:Boolean:part:echo:part:true:pref:String:part:name:part:a:b"
                + ":pref:Float:part:scale:part:0.5:pref:Long:part:since:part:123456789012");
        assertEquals(7, store().getInt("stayontimeout", 0));
        assertTrue(store().getBoolean("mute", false));
        assertTrue(store().getBoolean("echo", false));
        assertEquals("a:b", store().getString("name", ""));
        assertEquals(0.5f, store().getFloat("scale", 0f), 0f);
        assertEquals(123456789012L, store().getLong("since", 0L));
    }
}
