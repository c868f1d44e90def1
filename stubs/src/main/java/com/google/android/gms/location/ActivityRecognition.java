// Stand-in for Google Play Services' com.google.android.gms.location.ActivityRecognition.
package com.google.android.gms.location;

public final class ActivityRecognition {
    public static final ActivityRecognitionApi ActivityRecognitionApi = new ActivityRecognitionApi();

    private ActivityRecognition() {
    }
}
