package com.ralnerel.speed.link.Receivers;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.ralnerel.speed.smartwearapp.AppUtils;

import java.util.List;

/**
 * IntentService to handle activity recognition updates from Google Play Services
 */
public class LocationReceiver extends IntentService {

    String tag = "ActivityRecognizedService";

    public LocationReceiver() {
        super("ActivityRecognizedService");
    }
    /**
     * Handle the activity recognition results carried by the intent.
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on a worker thread, one intent at a time; only intents for which
        // ActivityRecognitionResult.a returns true are processed.
        if(ActivityRecognitionResult.a(intent)){
            logActivities(ActivityRecognitionResult.b(intent).a());
        }
    }

    /**
     * Log all the activities in the list
     * @param probablyActivities
     */
    private void logActivities(List<DetectedActivity> probablyActivities){
        // Index 0 is taken as the most likely entry, so the list must hold at least one element.
        DetectedActivity mostLikely = probablyActivities.get(0);

        // The stored user activity changes only when b() of that entry exceeds 65; at 65 or below
        // the previous value stays.
        if (mostLikely.b() > 65) {
            AppUtils.putInt("CurrentUserActivity", mostLikely.a());
            AppUtils.setUserActivity(mostLikely.a());
        }
        // Every entry is logged with its b() value; types without a case here are skipped
        // silently.
        for(DetectedActivity activity : probablyActivities){
            switch(activity.a()) {
                case DetectedActivity.IN_VEHICLE: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                            "In Vehicle: " + activity.b());
                    break;
                }
                case DetectedActivity.ON_BICYCLE: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                            "On Bicycle: " + activity.b());
                    break;
                }
                case DetectedActivity.ON_FOOT: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                            "On Foot: " + activity.b());
                    break;
                }
                case DetectedActivity.RUNNING: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                            "Running: " + activity.b());
                    break;
                }
                case DetectedActivity.STILL: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                            "Still: " + activity.b());
                    break;
                }
                case DetectedActivity.TILTING: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                            "Tilting: " + activity.b());
                    break;
                }
                case DetectedActivity.WALKING: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                            "Walking: " + activity.b());
                    break;
                }
                case DetectedActivity.UNKNOWN: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                        "Unknown: " + activity.b());
                    break;
                }
            }
        }
    }
}
