/*
 * Runs as a started service that tracks the device's speed and the speed limit of the current
 * road, and sends both out through AppUtils. Starting the service connects a fused-location
 * client, whose fixes reach onLocationUpdate through SpeedLocationListener. Each fix updates the
 * speed. After the device has moved more than 50 m, the service queries Overpass for nearby roads
 * and takes the limit from the first highway-tagged element. The helper classes in this package
 * read apiClient and locationListener directly. A stop broadcast or onDestroy calls stopTracking,
 * which removes location updates before disconnecting.
 */
package com.ralnerel.speed.link.Tools;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.ralnerel.speed.link.actions.RoadItem;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;

import java.util.List;

import hu.supercluster.overpasser.adapter.OverpassQueryResult;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class SpeedService extends Service {

    /**
     * Log tag, also used by StopCommandReceiver when it logs incoming messages.
     */
    String tag = "SpeedService";

    /**
     * Point of the last road query. It is null until the first fix, so the first fix always
     * triggers a query.
     */
    private Location lastLocation;

    /**
     * -1 means no limit is known. Other negative values come from the road-item fallback in
     * applySpeedLimit.
     */
    private int currentSpeedLimit = -1;
    private int currentSpeed = 0;
    /**
     * Last time the speed exceeded 6. When auto-off is enabled, road queries stop six minutes
     * after this time.
     */
    private long lastMovingTime = AppUtils.currentTime();
    /**
     * Last time the speed was sent, used to throttle sends to one every two seconds.
     */
    private long lastRefreshTime = AppUtils.currentTime();
    /**
     * Created together with the service, so the same instance is unregistered and re-registered in
     * onStartCommand and finally unregistered in onDestroy.
     */
    private BroadcastReceiver stopReceiver = new StopCommandReceiver(this);

    /**
     * Package-private so the listener and callback classes can reach them. Both are assigned
     * together on the first start.
     */
    GoogleApiClient apiClient;
    LocationListener locationListener;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * The first start builds the client and listener that stopTracking stops; later starts keep
     * them. The receiver stays registered once, until onDestroy.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (apiClient == null) {
            locationListener = new SpeedLocationListener(this);
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(new LocationConnectionCallbacks(this))
                    .addOnConnectionFailedListener(new ConnectionFailedListener(this))
                    .addApi(LocationServices.API)
                    .build();
            apiClient.connect();
        }
        MyApp.showPhoneNotification();
        // Unregistering first stops repeated starts from registering the same receiver twice. The
        // filter action matches the broadcasts that StopCommandReceiver handles.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, new IntentFilter("SpeedService"));

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Records the query point, fetches nearby elements from Overpass with a blocking call, and
     * drops those without a highway tag. It logs the ways that remain and applies the limit of the
     * first remaining element. onLocationUpdate calls it for the first fix and for each fix more
     * than 50 m from the previous query point.
     */
    @Background
    void fetchRoadInfo(Location location) {

        List<OverpassQueryResult.Element> elements;

        AppUtils.logDebug(tag, "getInfo", "getInfo");

        this.lastLocation = location;

        // Lifts StrictMode thread checks so that the blocking network call is not flagged on the
        // thread running this method.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        OverpassQueryResult result = new OverpassQuerier().fetchRoadsNear(location);
        AppUtils.logBoolean(tag, "getInfo result != null", result != null);

        if (result != null) {
            elements = result.elements;
            AppUtils.logInt(tag, "getInfo elements.size()", elements.size());

            // Drop elements that have no highway tag
            for (int i = elements.size() - 1; i >= 0; i--) {
                OverpassQueryResult.Element element = elements.get(i);
                if (element.tags.highway == null) {
                    elements.remove(i);
                }
            }

            for (OverpassQueryResult.Element element : elements) {

                if (element.type.equals("way")) {
                    AppUtils.logInt(tag, "testmap id", (int) element.id);
                    AppUtils.logDebug(tag, "testmap type1", element.type);
                    AppUtils.logDebug(tag, "testmap name", element.tags.name);
                    AppUtils.logDebug(tag, "testmap type", element.tags.type);
                    AppUtils.logDebug(tag, "testmap speed", element.tags.maxspeed);
                    AppUtils.logDebug(tag, "testmap highway", element.tags.highway);
                    AppUtils.logDebug(tag, "testmap ref", element.tags.ref);

                }
            }


            AppUtils.logInt(tag, "getInfo elements.size()2", elements.size());
            AppUtils.logBoolean(tag, "getInfo elements == null || elements.size() == 0", elements == null || elements.size() == 0);

            // Only the first remaining element is used, whether its type is way or relation.
            if (elements != null && elements.size() != 0) {

                applySpeedLimit(elements.get(0));
            }
        }
    }

    /**
     * Turns the element's maxspeed tag into currentSpeedLimit, in the unit chosen by the
     * setasmphenabled preference, then broadcasts it. Plain numbers are read as km/h and values
     * containing mph as miles per hour. Any other tag text leaves the limit unresolved, so the
     * road item from AppUtils is used instead.
     */
    private void applySpeedLimit(OverpassQueryResult.Element element) {

        OverpassQueryResult.Element.Tags tags = element.tags;
            boolean pref_mph = AppUtils.getBooleanPref("setasmphenabled", false);


                    AppUtils.logDebug(tag, "processSpeed maxspeed", tags.maxspeed);

                    String maxspeed = tags.maxspeed;

                    Integer speedlimit = -1;

                    if (maxspeed != null) {

                        // A tagged element clears the stored way-without-limit id, while an
                        // untagged one stores its own id below.
                        AppUtils.setWayWithoutLimit("");

                        if (maxspeed.matches("^-?\\d+$")) {
                            //ito je broj
                            speedlimit = Integer.valueOf(maxspeed);
                            // Converts km/h to mph with rounding. For example, 50 gives 50 /
                            // 1.609344 = 31.07, plus 0.5 is 31.57, and the cast truncates that to
                            // 31.
                            if (pref_mph) {
                                speedlimit = (int) ((speedlimit / 1.609344) + 0.5);
                            }

                        } else {
                            if (maxspeed.contains("mph")) {

                                // Takes the number before the first space, so 30 mph gives 30. In
                                // km/h mode, 30 * 1.609344 + 0.5 = 48.78, which the cast truncates
                                // to 48.
                                speedlimit = Integer.valueOf(maxspeed.split(" ")[0]);
                                if (!pref_mph) {
                                    speedlimit = (int) ((speedlimit * 1.609344) + 0.5);

                                }
                            }
                        }

                    } else {

                        AppUtils.setWayWithoutLimit(String.valueOf(element.id));
                    }

                    // Tag values such as none or signals arrive here still at -1.
                    if (speedlimit != -1) {
                        this.currentSpeedLimit = speedlimit;

                        AppUtils.logInt(tag, "onLocationChanged currentSpeedLimit", currentSpeedLimit);

                    } else {
                        RoadItem itemRoad = AppUtils.getItemRoad();

                        if (itemRoad != null) {
                            // The fallback limit is stored negated. For example, a road item speed
                            // of 50 gives -50, which broadcastSpeed still sends because it differs
                            // from -1.
                            currentSpeedLimit = -itemRoad.getSpeed();

                            AppUtils.logInt(tag, "onLocationChanged itemRoad.getSpeed()", itemRoad.getSpeed());
                            AppUtils.logDebug(tag, "onLocationChanged itemRoad.getRef()", itemRoad.getRef());

                        } else {
                            AppUtils.logDebug(tag, "onLocationChanged itemRoad ==  null", "itemRoad ==  null");
                            currentSpeedLimit = -1;

                        }
                    }

        broadcastSpeed(true);

    }



    /**
     * Handles each fix in two steps. It first updates the speed when the fix carries one, then
     * decides whether road info should be queried again.
     */
    final void onLocationUpdate(Location location) {

        if (location != null) {
            if (location.hasSpeed()) {

                updateSpeed(location);
            }
        }


        AppUtils.logDebug(tag, "onLocationChanged", location.toString());


        // Query road info again once the device moved far enough, unless idle too long with auto-off enabled
        boolean autoOffIfIdle = AppUtils.getBooleanPref("autooffifidleenabled", true);
        // 1000 * 60 * 6 = 360000 ms, i.e. six minutes since the speed last exceeded 6. With
        // auto-off disabled, this time check is skipped entirely.
        if (!autoOffIfIdle || System.currentTimeMillis() < lastMovingTime + (1000 * 60 * 6)) {
            // Queries only on the first fix or after moving more than 50 m from the last query
            // point. For example, a fix 30 m away triggers no query.
            if (lastLocation == null || location.distanceTo(lastLocation) > 50.0F) {

                fetchRoadInfo(location);
                // Recorded here as well, so the next fix measures its 50 m from this point.
                this.lastLocation = location;

                AppUtils.logDebug(tag, "onLocationChanged", "onLocationChanged");


            }
        }

    }

    /**
     * Sends the current limit as text, or -1 when no limit is known. A known limit also runs the
     * alert check against the current speed.
     */
    private void broadcastSpeed(boolean smarted) {

        if (currentSpeedLimit != -1) {
            MyApp.testAlerts(currentSpeed, currentSpeedLimit);

            AppUtils.sendSpeedLimit(String.valueOf(currentSpeedLimit), false);

        } else {

            AppUtils.sendSpeedLimit("-1", false);

        }

    }

    /**
     * Converts the fix speed from m/s to the display unit. For example, 10 m/s * 3.6 = 36 km/h, or
     * kmhToMph of that value in mph mode, then truncated to an int.
     */
    private void updateSpeed(Location location) {

        if (AppUtils.getBooleanPref("setasmphenabled", false)) {

            currentSpeed = (int) (AppUtils.kmhToMph((location.getSpeed() * 3.6f)));

        } else {


            currentSpeed = (int) (location.getSpeed() * 3.6);

        }

        // Speeds above 6 count as moving, which keeps road queries going in onLocationUpdate.
        if (currentSpeed > 6) {
            lastMovingTime = AppUtils.currentTime();

        }

        //We will Send Speed Only Every 2 Seconds

        boolean refreshEnabled = AppUtils.getBooleanPref("limitrefreshenabled", true);

        // The single | evaluates both sides. The speed is sent when throttling is off or when more
        // than 2000 ms have passed since the last send, while the alert check below runs on every
        // fix.
        if (!refreshEnabled | System.currentTimeMillis() > lastRefreshTime + (1000 * 2)) {
            AppUtils.sendSpeed(String.valueOf(currentSpeed), false);
            lastRefreshTime = AppUtils.currentTime();


        }

        MyApp.testAlerts(currentSpeed, currentSpeedLimit);

    }


    @Override
    public void onDestroy() {
        // Updates are stopped before the receiver is unregistered. A stop message calls
        // stopTracking once and then reaches here through stopSelf, so stopTracking runs a second
        // time.
        stopTracking();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        super.onDestroy();
    }

    /**
     * When connected, it removes location updates and lets DisconnectResultCallback disconnect
     * once that completes. Otherwise it disconnects at once. Notifications are cancelled in both
     * cases.
     */
    final void stopTracking() {
        AppUtils.logDebug(tag, "onStop", "onStop");
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationListener).setResultCallback(new DisconnectResultCallback(this));
        } else if (apiClient != null) {
            apiClient.disconnect();
        }
        MyApp.cancelNotifications();

    }

}
