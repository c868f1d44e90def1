// Stand-in for Google Play Services' com.google.android.gms.location.ActivityRecognitionApi
// (ActivityRecognition.ActivityRecognitionApi): there is no recogniser; the request is recorded so that whoever plays
// it can send pendingIntent with an ActivityRecognitionResult in its extras (ActivityRecognitionResult.EXTRA_RESULT).
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class ActivityRecognitionApi {
    /** The PendingIntent of the last request (null before any). */
    public volatile PendingIntent pendingIntent;
    /** The detection interval of the last request, in ms. */
    public volatile long intervalMillis;

    ActivityRecognitionApi() {
    }

    public PendingResult<Status> requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
        intervalMillis = detectionIntervalMillis;
        pendingIntent = callbackIntent;
        return new PendingResult<Status>(new Status(0));
    }
}
