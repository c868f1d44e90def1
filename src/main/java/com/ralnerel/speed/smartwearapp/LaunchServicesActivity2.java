/*
 * Starts the app's services in a fixed chain: touch areas, slide view, lock screen, grid, widgets,
 * then the message and screen on/off services. An empty action runs the whole chain; a named
 * action runs only that step. Each overlay step starts its service and finishes the activity when
 * the service is not running, so one pass of onCreate starts at most one overlay service. Only
 * when the service already runs does an empty action move on to the next step. Broadcasts handled
 * by ServiceMessageReceiver drive the same steps later, and only the last step clears
 * LaunchServicesRunning and ends startup.
 */
package com.ralnerel.speed.smartwearapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ralnerel.speed.link.Overlay.LockScreenOverlayService2;
import com.ralnerel.speed.link.Overlay.SlideViewService2;
import com.ralnerel.speed.link.Overlay.TouchAreasService2;
import com.ralnerel.speed.link.Overlay.WidgetsService;
import com.ralnerel.speed.link.Receivers.ScreenOnOffService;
import com.ralnerel.speed.link.Receivers.SendMessageService;

public class LaunchServicesActivity2 extends Activity {

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Context instance;
    Context context;
    /**
     * Last broadcast id the receiver acted on; a broadcast carrying the same id again is logged as
     * old and ignored.
     */
    String lastIntentId = "LaunchServicesActivity";
    String tag = "LaunchServicesActivity";
    String logTag = "LaunchServicesActivity";
    /**
     * Empty means the whole chain; set from the launch intent's action extra in onCreate and read
     * by every step to choose between going on and finishing.
     */
    String action = "";
    /**
     * Only a checkRunningServices launch sets this false; ServiceMessageReceiver then sends step
     * messages to handleAlreadyRunning instead of to the steps.
     */
    Boolean multiStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getBaseContext();
        this.instance = this;


        AppUtils.logDebug(this.logTag, "LaunchServicesActivity", "onCreate");
        AppUtils.setStatus("WearStarting");

        // The launch goes ahead only when the first start is done and no recent launch is marked
        // running; otherwise the activity just finishes.
        Boolean runit = true;
        AppUtils.logDebugFlag(this.logTag, "H.rb(\"firststartdone\",false)", AppUtils.getBool("firststartdone", false));
        if (!AppUtils.getBool("firststartdone", false)) {
            AppUtils.logDebug(this.logTag, "firststartdone false", "firststartdone false");
            runit = false;
        }
        // A launch is refused when isFlagRecent reports LaunchServicesRunning, checked with a
        // 120000 window. Only startOtherServices sets the flag back to false, so a chain that
        // stops at an earlier step leaves it true.
        if (AppUtils.isFlagRecent("LaunchServicesRunning", false, 120000L)) {
            AppUtils.logDebug(this.logTag, "LaunchServicesRunning", "LaunchServicesRunning");
            runit = false;
        }
        if (runit) {
            // Set before any step runs; it is reset to false only at the end of
            // startOtherServices.
            AppUtils.setBool("LaunchServicesRunning", true);
            AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!! START !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! START !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            AppUtils.setBoolPref(this.context, "StartingServiceOk", true);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Extras without an action run the whole chain, like a launch without extras.
                this.action = extras.getString("action", "");
            }
            AppUtils.log(this.context, this.logTag, "action", this.action);
            // An empty action starts at the touch step, the head of the chain.
            if (this.action.equals("")) {
                startTouch();
            } else {
                if (this.action.equals("checkRunningServices")) {
                    // checkRunningServices alone matches no branch below and starts nothing, so
                    // it finishes here.
                    handleAlreadyRunning();
                    this.multiStart = false;
                    finish();
                }
                // Each step named here runs on its own and then finishes instead of going on,
                // since action is not empty; after checkRunningServices none of these match.
                if (this.action.equals("touch")) {
                    startTouch();
                } else if (this.action.equals("slide")) {
                    startSlideView();
                } else if (this.action.equals("lock")) {
                    startLockScreen();
                } else if (this.action.equals("grid")) {
                    startGridView();
                } else if (this.action.equals("widget")) {
                    startWidgetsService();
                }
            }
            // Registered only when the launch went ahead, so a refused launch never listens for
            // step messages; LocalBroadcastManager delivers only broadcasts sent inside this
            // process.
            android.support.v4.content.LocalBroadcastManager.getInstance(this.context).registerReceiver(this.messageReceiver, new IntentFilter("LaunchServicesActivity"));
        } else {
            finish();
        }
    }

    /**
     * Starts the lock-screen overlay service and finishes when isServiceRunning does not find it
     * or its static running flag is false. When both show it running, the whole chain goes on to
     * the grid step and a direct action finishes. In the whole chain this step follows the slide
     * step.
     */
    final void startLockScreen() {
        AppUtils.log(this.context, this.logTag, "startLockScreen", "startLockScreen");
        boolean lockScreenStarted = AppUtils.isServiceRunning(this.context, LockScreenOverlayService2.class);
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!! startLockScreen !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! startLockScreen !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        if (!lockScreenStarted) {
            startService(new Intent(this, LockScreenOverlayService2.class));
            finish();
        } else if (!LockScreenOverlayService2.running) {
            startService(new Intent(this, LockScreenOverlayService2.class));
            finish();
        } else if (this.action.equals("")) {
            startGridView();
        } else {
            finish();
        }
    }

    /**
     * Head of the chain. When touch is disabled the touch service is neither checked nor started
     * and the chain passes straight to the slide step. Otherwise the service is started and the
     * activity finished, unless both isServiceRunning and TouchAreasService2.running show it
     * running.
     */
    final void startTouch() {
        AppUtils.logFlag(this.context, this.logTag, "startTouch", AppUtils.isTouchEnabled(this.context));
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!! startTouch !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! startTouch !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

        if (AppUtils.isTouchEnabled(this.context)) {
            boolean touchstarted = AppUtils.isServiceRunning(this.context, TouchAreasService2.class);
            AppUtils.logFlag(this.context, this.logTag, "TouchAreasService started", touchstarted);
            if (!touchstarted) {
                startService(new Intent(this, TouchAreasService2.class));
                finish();
            } else if (!TouchAreasService2.running) {
                startService(new Intent(this, TouchAreasService2.class));
                finish();
            } else if (this.action.equals("")) {
                startSlideView();
            } else {
                finish();
            }
        } else {
            if (this.action.equals("")) {
                startSlideView();
            } else {
                finish();
            }
        }
    }

    final void startSlideView() {

        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!! startSlideView !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! startSlideView !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, this.logTag, "startSlideView", "startSlideView");
        // The page-set number comes from lastItemPagesetref with default 1, so with nothing saved
        // the key read is ItemPageSet1.
        String pageset = AppUtils.getStringPref(this.context, "lastItemPagesetref", "1");
        String firstarea = AppUtils.getStringPref(this.context, "ItemPageSet" + pageset, "");

        // With no stored page set, initPageSet runs and the chain skips to the lock step without
        // starting the slide service.
        if (firstarea.equals("")) {
            AppUtils.initPageSet(this.context);
            if (this.action.equals("")) {
                startLockScreen();
            } else {
                finish();
            }
        } else {
            // The service is started, ending this launch, unless both the service list and its
            // static running flag show it running.
            boolean slidestarted = AppUtils.isServiceRunning(this.context, SlideViewService2.class);
            AppUtils.logFlag(this.context, this.logTag, "startSlide started", slidestarted);
            if (!slidestarted) {
                startService(new Intent(this, SlideViewService2.class));
                finish();
            } else if (!SlideViewService2.running) {
                startService(new Intent(this, SlideViewService2.class));
                finish();
            } else if (this.action.equals("")) {
                startLockScreen();
            } else {
                finish();
            }
        }

    }

    /**
     * The grid has no service of its own: the whole chain (empty action) goes on with the widgets,
     * a direct grid action finishes.
     */
    final void startGridView() {
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!! startGridViewService !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! startGridViewService !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, this.logTag, "startGridViewService", "startGridViewService");
        if (this.action.equals("")) {
            startWidgetsService();
        } else {
            finish();
        }
    }

    final void startWidgetsService() {
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!! startWidgetsService !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! startWidgetsService !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, this.logTag, "startWidgetsService", "startWidgetsService");
        boolean widgetstarted = AppUtils.isServiceRunning(this.context, WidgetsService.class);
        AppUtils.logFlag(this.context, this.logTag, "startWidgetsService started", widgetstarted);
        // running is a Boolean that can be null; the null check keeps the unboxing in
        // !WidgetsService.running from throwing, and a null or not-running service is started
        // either way.
        if (widgetstarted & (WidgetsService.running != null)) {
            if (!WidgetsService.running) {
                startService(new Intent(this, WidgetsService.class));
                finish();
            } else if (this.action.equals("")) {
                startOtherServices();
            } else {
                finish();
            }
        } else {
            startService(new Intent(this, WidgetsService.class));
            finish();
        }
    }

    /**
     * Last step of the chain. It starts the message and screen on/off services when they are not
     * running, with no finish in between, so both can start in one call, and then shows the ready
     * message.
     */
    final void startOtherServices() {
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!! startotherServices !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! startotherServices !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

        if (!AppUtils.isServiceRunning(this.context, SendMessageService.class)) {
            startService(new Intent(this, SendMessageService.class));
        }
        if (!AppUtils.isServiceRunning(this.context, ScreenOnOffService.class)) {
            startService(new Intent(this, ScreenOnOffService.class));
        }

        AppUtils.showMessage(this.context, R.string.swsready);

        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!! OLD READY !!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!! OLD READY !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        AppUtils.log(this.context, "LaunchServicesActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

        // Reset before finishStartup and MyApp.postStart, so the running check in onCreate no
        // longer refuses a new launch from here on.
        AppUtils.setBool("LaunchServicesRunning", false);

        AppUtils.finishStartup(this.context);
        MyApp.postStart();
        finish();
    }

    public void handleAlreadyRunning() {
    }

    //the broadcast receiver to listen to updates
    private BroadcastReceiver messageReceiver = new ServiceMessageReceiver(this);

    /**
     * The lifecycle overrides below only log; every start is made from onCreate or the receiver.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.log(this.context, this.logTag, "LaunchServicesActivity", "onResume");
    }


    @Override
    public void onPause() {
        super.onPause();
        AppUtils.log(this.context, this.logTag, "LaunchServicesActivity", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.log(this.context, this.logTag, "LaunchServicesActivity", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.log(this.context, this.logTag, "LaunchServicesActivity", "onDestroy");
    }
}
