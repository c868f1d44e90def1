package com.ralnerel.speed.link.Receivers;

import static com.ralnerel.speed.smartwearapp.SharedState.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.SharedState;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Activity recognition: MyApp asks for the updates when it connects, LocationReceiver stores them. */
@RunWith(RobolectricTestRunner.class)
public class LocationReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        // The activity updates asserted below are requested during this setup; settle() lets that
        // work finish before the outbox is emptied.
        Robolectric.buildService(SendMessageService.class).create();
        settle();
        PeerDevice.outbox.clear();
    }

    /** The recogniser reports its probable activities through the app's PendingIntent; the system runs the service. */
    private void recognise(DetectedActivity... activities) throws PendingIntent.CanceledException {
        PendingIntent updates = ActivityRecognition.ActivityRecognitionApi.pendingIntent;
        Intent result = new Intent().putExtra(ActivityRecognitionResult.EXTRA_RESULT,
                new ActivityRecognitionResult(Arrays.asList(activities)));
        updates.send(app, 0, result);
        Intent started;
        // Robolectric only records started services, so every recorded start is drained here and
        // only LocationReceiver's intents are run by hand.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(LocationReceiver.class.getName())) {
                // handleIntent runs the intent on the test thread, so the stored preference can be
                // checked straight after.
                Robolectric.buildIntentService(LocationReceiver.class, started).create().handleIntent();
            }
        }
        settle();
    }

    @Test
    public void aConfidentActivityIsStored() throws Exception {
        // The updates were requested with a 3000 ms interval.
        assertEquals(3000, ActivityRecognition.ActivityRecognitionApi.intervalMillis);

        recognise(new DetectedActivity(DetectedActivity.IN_VEHICLE, 80), new DetectedActivity(DetectedActivity.STILL, 15));
        assertEquals(DetectedActivity.IN_VEHICLE, AppUtils.getPrefInt("CurrentUserActivity", -1));

        // WALKING at 60 does not replace the stored activity, while IN_VEHICLE at 80 did, so the
        // confidence needed lies above 60 and at most 80.
        recognise(new DetectedActivity(DetectedActivity.WALKING, 60), new DetectedActivity(DetectedActivity.STILL, 40));
        assertEquals(DetectedActivity.IN_VEHICLE, AppUtils.getPrefInt("CurrentUserActivity", -1));
    }
}
