package com.ralnerel.speed.smartwearapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

/**
 * The watch qualifier makes the activities load their watch resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class SpeedPickerReceiverTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private SelectSpeedActivity2 openPicker() {
        return Robolectric.buildActivity(SelectSpeedActivity2.class).setup().get();
    }

    private void send(String message) {
        // Delivers the message to the picker's local receiver. The idle runs the main-looper work
        // before anything is asserted.
        AppUtils.sendMessage(app, "SelectSpeedActivity", "Message", message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void iconMessagesShowTheWidgetImages() {
        SelectSpeedActivity2 picker = openPicker();
        ImageView top = picker.findViewById(R.id.topicon);
        ImageView bottom = picker.findViewById(R.id.bottomicon);

        // updateIcone sets only the top icon. The bottom one stays empty until setAloudIcone.
        send("updateIcone");
        assertNotNull(top.getDrawable());
        assertNull(bottom.getDrawable());

        send("setAloudIcone");
        assertNotNull(bottom.getDrawable());
    }

    @Test
    public void exitMovesThePickerToTheBack() {
        SelectSpeedActivity2 picker = openPicker();
        send("exit");

        // exit moves the task to the back with a slide-in animation instead of finishing. It also
        // sets mustexit and clears wearactivityshown.
        assertTrue(shadowOf(picker).isTaskMovedToBack());
        assertEquals(R.anim.right_slide_in, shadowOf(picker).getPendingTransitionEnterAnimationResourceId());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("mustexit", false));
        assertFalse(prefs.getBoolean("wearactivityshown", true));
    }

    @Test
    public void gpsOnAndOffTurnTheLaunchersCompassOnAndOff() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An orientation sensor is registered so the launcher has a compass to listen to.
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(compass);
        // The launcher is created first, so WearActivity2.instance exists when the picker handles
        // the messages.
        Robolectric.buildActivity(WearActivity2.class).create();
        openPicker();
        SensorEventListener launcher = (SensorEventListener) WearActivity2.instance;

        send("GPSON");
        assertTrue(shadowOf(sensors).hasListener(launcher, compass));

        send("GPSOFF");
        assertFalse(shadowOf(sensors).hasListener(launcher));
    }

    @Test
    public void startservicesOpensTheServiceLauncher() {
        openPicker();
        // Clears the intents queued so far, so only the activity started by the message is
        // checked.
        shadowOf(app).clearNextStartedActivities();

        send("startservices");

        assertEquals(LaunchServicesActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
