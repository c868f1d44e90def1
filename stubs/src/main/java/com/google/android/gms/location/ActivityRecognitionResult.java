// Stand-in for Google Play Services' com.google.android.gms.location.ActivityRecognitionResult: the probable
// activities, carried in an intent as the serializable extra EXTRA_RESULT. Static hasResult(Intent),
// extractResult(Intent); getProbableActivities().
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityRecognitionResult implements Serializable {
    public static final String EXTRA_RESULT = "com.google.android.gms.location.ActivityRecognitionResult";

    private final ArrayList<DetectedActivity> probableActivities;

    /** probableActivities: most probable first. */
    public ActivityRecognitionResult(List<DetectedActivity> probableActivities) {
        this.probableActivities = new ArrayList<DetectedActivity>(probableActivities);
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_RESULT);
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return hasResult(intent) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA_RESULT) : null;
    }

    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }
}
