/*
 * Works as a launch point. It makes sure the overlay and message services are running, sends the
 * overlay a toggle command, and schedules itself to close. onCreate also adjusts preference flags,
 * and onResume and onPause keep wearactivityshown true only while the activity is in the
 * foreground. As a sensor listener it stores the first value of each event, truncated to an int,
 * under compassvalue.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.ralnerel.speed.link.Overlay.SpeedViewService;
import com.ralnerel.speed.link.Receivers.SendMessageService;

public class WearActivity2 extends android.support.v4.app.FragmentActivity implements  SensorEventListener{

    private String tag;

    /**
     * Public statics set on every onCreate, holding this activity and its base context; each newer
     * instance overwrites them.
     */
    public static Context instance;
    private BroadcastReceiver receiver;
    /**
     * Starts false for each new instance, so in onCreate the first branch depends only on the
     * playserviceoutofdate preference.
     */
    Boolean playServiceOutOfDate = false;
    public static Context appContext;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext=getBaseContext();
        instance=this;

        MyApp.setCurrentActivity(this);

        // The overlay service is started only when it is not already running, which avoids an
        // extra startService call on repeat launches.
        Boolean isRunning=AppUtils.isServiceRunning(appContext, SpeedViewService.class);
        AppUtils.logBoolean(tag,"SpeedViewService started",isRunning);
        if (!isRunning){
            appContext.startService(new Intent(appContext, SpeedViewService.class));
        }

        // The toggle command is sent on every launch, whether the service was just started or was
        // already running.
        AppUtils.sendServiceCommand("SpeedViewService","toggleview");


      // The message service gets the same check as the overlay service, but is started through the
      // activity rather than the base context.
      Boolean isMessageServiceRunning=AppUtils.isServiceRunning(appContext, SendMessageService.class);
        if (!isMessageServiceRunning) {
            startService(new Intent(this, SendMessageService.class));
        }

        // finish() only schedules the close; the rest of onCreate still runs, so the window flags
        // below take effect on an activity that is already finishing.
        finish();

        AppUtils.logEvent(appContext, tag, "WearActivity", "onCreate");

        AppUtils.logDebug(tag, "WearActivity", "WearActivity2");

        AppUtils.logDebug(tag,"WearActivity","WearActivity3");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

       AppUtils.logEvent(appContext, tag, "start", "LaunchServicesActivity");


        Boolean goToServices=AppUtils.getBoolean(appContext, "playserviceoutofdate", false);
        // With playserviceoutofdate set, only an event is logged and the instance flag is raised.
        // Otherwise doshowpanels is read with default true and written back as true if it was
        // false.
        if(!playServiceOutOfDate & goToServices){
            AppUtils.logEvent(appContext,tag,"playserviceoutofdate","playserviceoutofdate");
            playServiceOutOfDate=true;

        }else{


        Boolean showPanels=AppUtils.getBoolean(appContext,"doshowpanels",true);
        if(showPanels){
            AppUtils.logDebug(tag,"test","test");
        }else{AppUtils.putBoolean(appContext,"doshowpanels",true);
        }

        }

        AppUtils.logDebug(tag,"WearActivity","WearActivity3");

        // Cleared on every launch, whichever branch ran above.
        AppUtils.putBoolean(appContext,"mustexit",false);


        AppUtils.logDebug(tag,"WearActivity","WearActivity4");

    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logEvent(appContext,tag,"WearActvity","onResume");
        // Set true here and false in onPause, so the flag is true only between resume and pause.
        AppUtils.putBoolean(appContext,"wearactivityshown",true);
    }

    @Override
    public void onPause() {
        super.onPause();


        AppUtils.putBoolean(appContext,"wearactivityshown",false);
        AppUtils.logEvent(appContext,tag,"WearActvity","onPause");

    }




    @Override
    public void onStop() {
        super.onStop();
        AppUtils.logEvent(appContext,tag,"WearActvity","onStop");
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    //----- SENSOR -----

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Casting to int truncates toward zero: 359.8 becomes 359, and -0.7 becomes 0.
        float azimuth = event.values[0];
        int azimuthDegrees=(int)azimuth;

        // log
        Log.d("Compass", "Got sensor event: " + event.values[0]);

        AppUtils.putInt(appContext, "compassvalue",azimuthDegrees);
    }

}
