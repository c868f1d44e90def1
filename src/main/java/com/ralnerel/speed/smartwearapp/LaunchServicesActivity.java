/*
 * Launches the app's overlay and messaging services one step at a time, in a chain whose order is
 * touch areas, slide view, lock screen, grid, widgets, then the remaining services. With no
 * "action" extra the chain runs from the start. Each step checks its service both with
 * AppUtils.isServiceRunning and with the service's own static flag. If either check fails, the
 * step starts the service and finishes, so a later launch is needed to get past that step. With an
 * action extra, only the named step runs and the activity then finishes. A launch runs only after
 * the first start is done and when no other launch holds the recent LaunchServicesRunning flag; a
 * "closeall" local broadcast also finishes it.
 */
package com.ralnerel.speed.smartwearapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ralnerel.speed.link.Overlay.LockScreenOverlayService;
import com.ralnerel.speed.link.Overlay.SlideViewService;
import com.ralnerel.speed.link.Overlay.TouchAreasService2;
import com.ralnerel.speed.link.Overlay.WidgetsService;
import com.ralnerel.speed.link.Receivers.ScreenOnOffService;
import com.ralnerel.speed.link.Receivers.SendMessageService;

public class LaunchServicesActivity extends Activity {
    String logTag = LaunchServicesActivity.class.getSimpleName();
    String logTagAlt = LaunchServicesActivity.class.getSimpleName();
    String logTagMain = LaunchServicesActivity.class.getSimpleName();
    Context baseContext;
    /**
     * Static reference to the most recently created launcher, set in onCreate; nothing in this
     * class resets it.
     */
    public static Context currentContext;
    /**
     * Empty means the full chain. Every step method reads it to choose between moving on to the
     * next step and finishing.
     */
    String startAction = "";
    Boolean proceed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        baseContext = getBaseContext();
        currentContext = this;
        AppUtils.debug(logTagMain,logTag,"onCreate");


        AppUtils.logEvent("WearStarting");

        Boolean proceed=true;

        AppUtils.logValue(logTagMain,"H.rb(\"firststartdone\",false)",AppUtils.readBoolean("firststartdone",false));


        // readBoolean defaults to false, so until "firststartdone" has been written as true, every
        // launch finishes without starting any service.
        if (!AppUtils.readBoolean("firststartdone",false)) {
            proceed=false;
            AppUtils.debug(logTagMain,"firststartdone false","firststartdone false");
        }

        // A LaunchServicesRunning flag written within the last 120000 ms (two minutes) means
        // another launch is treated as still in progress, so this one finishes. The flag is
        // cleared in startOtherServices and when the launcher is destroyed.
        Boolean launchRunning=AppUtils.readRecentBoolean("LaunchServicesRunning",false,120000);

        if (launchRunning) {
            proceed=false;
            AppUtils.debug(logTagMain,"LaunchServicesRunning","LaunchServicesRunning");
        }

        if (proceed) {

            // Set before any step runs, so a second launch within the two-minute window finishes
            // at once instead of starting services twice.
            AppUtils.writeBoolean("LaunchServicesRunning",true);

            AppUtils.log(baseContext, logTag, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            AppUtils.log(baseContext, logTag, "!!!!!!!!!!!!!!!!!!!! START !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! START !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            AppUtils.log(baseContext, logTag, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            // Written on every launch that proceeds, before the action is read.
            AppUtils.putBoolean(baseContext, "StartingServiceOk", true);

            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                // Extras without an action run the full chain, like a launch without extras.
                startAction = extras.getString("action", "");
            }



            AppUtils.log(baseContext, logTagMain, "action", startAction);

            // An empty action enters the chain at the touch step, which then calls each later step
            // in turn as long as each service is already running.
            if (startAction.equals("")) {
                startTouch();
            } else {
                // This is not an else branch: after checkRunningServices the action is still
                // matched against the names below; it matches none of them, so it finishes here.
                if (startAction.equals("checkRunningServices")) {
                    checkRunningServices();
                    this.proceed = false;
                    finish();
                }

                // An action that matches none of these names starts nothing and does not call
                // finish here.
                if (startAction.equals("touch")) {
                    startTouch();
                } else if (startAction.equals("slide")) {
                    startSlide();
                } else if (startAction.equals("lock")) {
                    startLockScreen();
                } else if (startAction.equals("grid")) {
                    startGrid();
                } else if (startAction.equals("widget")) {
                    startWidgets();
                }
            }


            // Registered only when launching proceeds (onDestroy unregisters it); the filter is the
            // class name, so only local broadcasts sent to that action reach the receiver.
            LocalBroadcastManager.getInstance(baseContext).registerReceiver(receiver, new IntentFilter(logTag));
        }
        else {
            finish();
        }
    }

    /**
     * Lock-screen step. The service counts as running only when the system lists it and
     * LockScreenOverlayService.started is true; otherwise it is started and the launch finishes.
     * For example, the service is listed but started is false: it is started again and the chain
     * stops until the next launch.
     */
    final void startLockScreen() {
        AppUtils.log(baseContext, logTagMain, "startLockScreen", "startLockScreen");

        Boolean lockScreenStarted = AppUtils.isServiceRunning(baseContext,LockScreenOverlayService.class);

        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!! startLockScreen !!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!! startLockScreen !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

        // The checks are written as two branches, but both lead to the same start-and-finish
        // result.
        if (!lockScreenStarted) {
            startService(new Intent(this, LockScreenOverlayService.class));
            finish();
        } else if (!LockScreenOverlayService.started) {
            startService(new Intent(this, LockScreenOverlayService.class));
            finish();
        }
        else if (startAction.equals("")) {
            // The full chain continues with the grid only when the lock-screen service passed both
            // checks.
            startGrid();
        }
        else {
            finish();
        }

    }

    /**
     * Touch-area step and first link of the full chain. When touch areas are disabled in settings,
     * the service is neither checked nor started, and the full chain goes straight to the slide
     * step.
     */
    final void startTouch() {

        AppUtils.logValue(baseContext, logTagMain, "startTouch", AppUtils.isTouchAreasEnabled(baseContext));

        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!! startTouch !!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!! startTouch !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

        // isTouchAreasEnabled is called again here, after its first call was only used for
        // logging; the two calls can in principle disagree.
        if (AppUtils.isTouchAreasEnabled(baseContext)) {
            Boolean touchAreasStarted = AppUtils.isServiceRunning(baseContext,TouchAreasService2.class);
            AppUtils.logValue(baseContext, logTagMain, "TouchAreasService started", touchAreasStarted);

            if (!touchAreasStarted) {
                startService(new Intent(this, TouchAreasService2.class));
                finish();
            } else if (!TouchAreasService2.running) {
                startService(new Intent(this, TouchAreasService2.class));
                finish();
            } else if (startAction.equals("")) {
                startSlide();
            }
            else {
                finish();
            }
        }
        else if (startAction.equals("")) {
            startSlide();
        }
        else {
            finish();
        }
    }

    /**
     * Slide-view step. The slide view needs a stored page set, and the page set it reads is chosen
     * by "lastItemPagesetref".
     */
    final void startSlide() {
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!! startSlideView !!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!! startSlideView !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext, logTagMain, "startSlideView", "startSlideView");

        // With no stored reference, "1" is used, so the key checked below becomes "ItemPageSet1".
        String pageSetRef = AppUtils.readString(baseContext, "lastItemPagesetref", "1");

        // When the page set is empty, a default one is created, but the slide service is not
        // started on this launch. The full chain moves on to the lock screen, and the slide
        // service is handled on a later launch.
        if (AppUtils.readString(baseContext, "ItemPageSet" + pageSetRef, "").equals("")) {
            AppUtils.createDefaultPageSet(baseContext);
            if (startAction.equals("")) {
                startLockScreen();
            } else {
                finish();
            }
        } else {

            Boolean slideViewStarted = AppUtils.isServiceRunning(baseContext,SlideViewService.class);
            AppUtils.logValue(baseContext, logTagMain, "startSlide started", slideViewStarted);

            if (!slideViewStarted) {
                startService(new Intent(this, SlideViewService.class));
                finish();
            } else if (!SlideViewService.started) {
                startService(new Intent(this, SlideViewService.class));
                finish();
            } else if (startAction.equals("")) {
                startLockScreen();
            }
            else {
                finish();
            }
        }
    }

    /**
     * The grid has no service of its own: the full chain goes on with the widgets, a direct grid
     * action finishes.
     */
    final void startGrid() {
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!! startGridViewService !!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!! startGridViewService !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext, logTagMain, "startGridViewService", "startGridViewService");
        if (startAction.equals("")) {
            startWidgets();
        }
        else {
            finish();
        }
    }

    /**
     * Widgets step, reached through the "widget" action or from the grid step of the full chain,
     * which continues to startOtherServices.
     */
    final void startWidgets() {
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!! startWidgetsService !!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!! startWidgetsService !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext, logTagMain, "startWidgetsService", "startWidgetsService");

        // Both checks use the same rule as the other steps: the system list first, then the
        // service's static flag.
        Boolean widgetsStarted = AppUtils.isServiceRunning(baseContext, WidgetsService.class);
        AppUtils.logValue(baseContext, logTagMain, "startWidgetsService started", widgetsStarted);
        boolean start = false;
        if (!widgetsStarted) {
            start = true;
        }
        else if (WidgetsService.running == null) {
          start = true;
        }
        if (start) {
            startService(new Intent(this, WidgetsService.class));
            finish();
        } else if (!WidgetsService.running) {
            startService(new Intent(this, WidgetsService.class));
            finish();
        }
        else if (startAction.equals("")) {
            startOtherServices();
        }
        else {
            finish();
        }
    }

    public void checkRunningServices() {
    }

    /**
     * Last step of the full chain, reached only when every earlier service passed its checks.
     * Unlike the earlier steps, it starts both of its services only when they are missing and does
     * not stop after starting one. It then shows the ready message, clears the launch flag,
     * signals that services are ready and finishes.
     */
    final void startOtherServices() {
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!! startotherServices !!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!! startotherServices !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

        if (!AppUtils.isServiceRunning(baseContext, SendMessageService.class)) {
            startService(new Intent(this, SendMessageService.class));
        }

        if (!AppUtils.isServiceRunning(baseContext, ScreenOnOffService.class)) {
            startService(new Intent(this, ScreenOnOffService.class));
        }

        AppUtils.showMessage(baseContext, R.string.swsready);

        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!! OLD READY !!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!! OLD READY !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(baseContext,logTag,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

        // Cleared before the ready signal; onDestroy clears it again for launches that end at an
        // earlier step.
        AppUtils.writeBoolean("LaunchServicesRunning",false);

        // Runs only on a launch that reaches the end of the full chain; single-action launches
        // never get here.
        AppUtils.onServicesReady(baseContext);

        MyApp.postStart();

        finish();

    }

    /**
     * Reacts only to the "action" string extra of broadcasts sent to this class's name as the
     * filter action.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {



            String action = intent.getStringExtra("action");

            AppUtils.debug(logTagAlt, "Got message: ", action);

            // The services' step messages ("Message" slide / lock / grid) carry no action and are
            // ignored.
            if ("closeall".equals(action)) {
                finish();

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.log(baseContext,logTagMain, logTag,"onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.log(baseContext,logTagMain, logTag,"onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.log(baseContext,logTagMain, logTag,"onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.log(baseContext,logTagMain, logTag,"onDestroy");
        // The launch ends with this activity, so a later launch may proceed.
        AppUtils.writeBoolean("LaunchServicesRunning",false);
        // When the launch did not proceed, the receiver was never registered;
        // LocalBroadcastManager ignores unregistering a receiver it does not know.
        LocalBroadcastManager.getInstance(baseContext).unregisterReceiver(receiver);
    }




}
