package com.ralnerel.speed.link.Receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.ralnerel.speed.link.Overlay.SpeedViewService;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.SharedState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Screen on and off broadcasts, handled by ScreenOnOffService, drive the watch widgets and the
 * phone ringtone.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenOnOffServiceTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The service is started before any test sends a screen broadcast.
        Robolectric.buildService(ScreenOnOffService.class).create().startCommand(0, 1);
    }

    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling runs the broadcast receivers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "watch")
    public void widgetsFollowTheirAmbientRules() {
        // the speed widget shows only with the screen on, the limit sign only with it off
        prefs.edit().putInt("SpeedWidgetAmbientBehaviourIndex", 1)
                .putInt("SpeedLimitWidgetAmbientBehaviourIndex", 2).commit();
        SpeedViewService overlay = Robolectric.buildService(SpeedViewService.class).create().startCommand(0, 1).get();
        // The overlay's views are shown only after this "showView" message, so the screen changes
        // below have views to hide.
        AppUtils.sendMessage(app, "SpeedViewService", "Message", "showView");
        shadowOf(Looper.getMainLooper()).idle();

        screen(Intent.ACTION_SCREEN_OFF);
        assertEquals(View.GONE, overlay.speedView.getView().getVisibility());
        assertEquals(View.VISIBLE, overlay.secondaryView.getView().getVisibility());

        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(View.VISIBLE, overlay.speedView.getView().getVisibility());
        assertEquals(View.GONE, overlay.secondaryView.getView().getVisibility());
    }

    @Test
    public void screenOffStopsTheRingtoneOfACallOnThePhoneWhenTheOptionIsOn() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With a call in progress and the option off, screen off leaves the ring stream unmuted.
        prefs.edit().putBoolean("CallInProgress", true).putBoolean("stopringtonescreenofenabled", false).commit();
        screen(Intent.ACTION_SCREEN_OFF);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_RING));

        // The same broadcast with the option on mutes it.
        prefs.edit().putBoolean("stopringtonescreenofenabled", true).commit();
        screen(Intent.ACTION_SCREEN_OFF);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_RING));
    }
}
