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
        // ActivityRecognitionResult.hasResult returns true are processed.
        if(ActivityRecognitionResult.hasResult(intent)){
            logActivities(ActivityRecognitionResult.extractResult(intent).getProbableActivities());
        }
    }

    /**
     * Log all the activities in the list
     * @param probablyActivities
     */
    private void logActivities(List<DetectedActivity> probablyActivities){
        // Index 0 is taken as the most likely entry, so the list must hold at least one element.
        DetectedActivity mostLikely = probablyActivities.get(0);

        // The stored user activity changes only when the confidence of that entry exceeds 65; at 65 or below
        // the previous value stays.
        if (mostLikely.getConfidence() > 65) {
            AppUtils.putInt("CurrentUserActivity", mostLikely.getType());
            AppUtils.setUserActivity(mostLikely.getType());
        }
        // Every entry is logged with its confidence; types without a case here are skipped
        // silently.
        for(DetectedActivity activity : probablyActivities){
            switch(activity.getType()) {
                case DetectedActivity.IN_VEHICLE: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                            "In Vehicle: " + activity.getConfidence());
                    break;
                }
                case DetectedActivity.ON_BICYCLE: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                            "On Bicycle: " + activity.getConfidence());
                    break;
                }
                case DetectedActivity.ON_FOOT: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                            "On Foot: " + activity.getConfidence());
                    break;
                }
                case DetectedActivity.RUNNING: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                            "Running: " + activity.getConfidence());
                    break;
                }
                case DetectedActivity.STILL: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                            "Still: " + activity.getConfidence());
                    break;
                }
                case DetectedActivity.TILTING: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                            "Tilting: " + activity.getConfidence());
                    break;
                }
                case DetectedActivity.WALKING: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                            "Walking: " + activity.getConfidence());
                    break;
                }
                case DetectedActivity.UNKNOWN: {
                    AppUtils.logDebug(tag, "ActivityRecogition",
                        "Unknown: " + activity.getConfidence());
                    break;
                }
            }
        }
    }
}
