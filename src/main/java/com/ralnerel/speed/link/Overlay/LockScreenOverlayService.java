/*
 * Runs as a sticky service that hosts lock-screen overlays once the launcher activity is
 * available. On the first start command with the static started flag false, it does one of two
 * things. If LaunchServicesActivity.currentContext is null, it relaunches that activity with
 * action "lock" and stops itself. Otherwise it borrows the activity's window, builds window layout
 * params, registers a local broadcast receiver, sets the "on" pref and the started flag, creates a
 * hidden one-widget view and sends "grid" back to the activity. After that, EventBus messages
 * addressed to "LockScreenOverlayService" drive showing and hiding of the activity overlay, dialog
 * and widget views.
 */
package com.ralnerel.speed.link.Overlay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.link.actions.events.bus.EventBusMessage;
import com.ralnerel.speed.smartwearapp.LaunchServicesActivity;
import com.ralnerel.speed.smartwearapp.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LockScreenOverlayService extends OverlayService
{
    String TAG="LockScreenOverlayService";
    /**
     * Registered under the action "LockScreenOverlayService" in startOverlay, and unregistered in
     * both stopOverlay and onDestroy.
     */
    private BroadcastReceiver receiver = new CloseAllReceiver(this);

    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;

    /**
     * Set in startOverlay and passed as the context to each overlay view, so those views must be
     * created after startOverlay has run.
     */
    public static LockScreenOverlayService instance;
    /**
     * Static, and filled only while null, so the first activity captured stays in use across later
     * start-ups in the same process.
     */
    static Activity activity;
    static Context context;

    OverlayOneWidgetView oneWidgetView;
    OverlayActivityView overlayView;
    OverlayDialogView dialogView;
    /**
     * Holds the message being handled; getMessage, getMessage2 and getEventPayload all read this
     * field rather than a parameter.
     */
    EventBusMessage eventMessage;

    public static Boolean started=false;


    @Override
    public void onCreate() {
        super.onCreate();

        // On the first creation the static instance has not been assigned yet, so the log receives
        // null as its context.
        AppUtils.log(instance,TAG,"onCreate","onCreate");



    }




    private void startOverlay()
    {

        AppUtils.log(instance,TAG,"start","start");

        // Start-up runs while the static flag is false; onDestroy clears it. Later start commands
        // only log, but every call still reaches the EventBus registration at the end.
        if(!LockScreenOverlayService.started) {
            instance = this;
            context = this;

            AppUtils.logBoolean(context,TAG,"LaunchServicesActivity.ctx == null",(LaunchServicesActivity.currentContext == null));
            // Without a live activity context the service cannot use a window, so it asks the
            // activity to start and stops itself with started still false; the next start command
            // tries again.
            if(LaunchServicesActivity.currentContext == null)
            {
                AppUtils.startActivityWithExtra(context, LaunchServicesActivity.class, "action", "lock");
                stopOverlay();
            }
            else {
                if (activity == null) {
                    activity = (Activity) LaunchServicesActivity.currentContext;
                }

                try {

                    // The catch below handles a null activity or window: it records
                    // StartingServiceOk as false, relaunches the activity and stops the service.
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                } catch (NullPointerException exception) {
                    AppUtils.log(instance, "LockScreenOverlayService", "NullPointerException", "NullPointerException");
                    Log.e("LockScreenOverlayService", "error info", exception);
                    AppUtils.setBooleanPref(this, "StartingServiceOk", false);
                    LockScreenOverlayService.started = false;
                    AppUtils.startActivityWithExtra(context, LaunchServicesActivity.class, "action", "lock");
                    stopOverlay();
                    return;
                }

                // The layout params are built before the widget view is created and before started
                // is set.
                initLayoutParams();

                LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                        new IntentFilter("LockScreenOverlayService"));

                AppUtils.setBooleanPref(this, "LockScreenOverlayServiceOn", true);

                LockScreenOverlayService.started = true;
                setupOneWidgetView();
                // Tells the launcher activity to show its "grid" once the overlay is ready.
                AppUtils.sendMessage(context,"LaunchServicesActivity","Message", "grid");
            }
        }
        else {
            AppUtils.log(context,TAG, "LockScreenOverlayService", "already started");
        }
        // This runs on every start command, including repeats; the bus takes the service once.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.setBooleanPref(this, "LockScreenOverlayServiceOn", false);
        LockScreenOverlayService.started = false;
        // Clearing started and the pref here lets a later start command run the full setup again.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    public void stopOverlay()
    {

        // Works through the static instance, so it does nothing if startOverlay never assigned it.
        if(instance != null) {
            LocalBroadcastManager.getInstance(instance).unregisterReceiver(receiver);
            instance.stopSelf();
        }

    }


    /**
     * Ignores messages whose target is not "LockScreenOverlayService", and ignores any Message
     * value outside the listed cases; "screenchange" is accepted but does nothing.
     */
    @Subscribe
    public void onEvent(EventBusMessage message) {
        // Stored first, because the helper getters read this field.
        eventMessage=message;
        AppUtils.debug(TAG,"onEvent EventBusMessage ",getMessage());
        if(message.getTarget().equals("LockScreenOverlayService")) {
            switch (getMessage()) {
                case "OverlayActivityOn":
                    AppUtils.debug(TAG,"onEvent EventBusMessage2 ",getMessage2());

                    showOverlayView(getEventPayload());

                    break;
                case "OverlayActivityOff":
                    hideOverlayView();
                    break;
                case "showOverlayDialog":
                    showOverlayDialog(getEventPayload());
                    break;
                case "showWidgetClicked":
                    showOneWidgetView();
                    break;
                case "hideWidgetClicked":
                    hideOneWidgetView();
                    break;
                case "screenchange":

                    break;


            }
        }
    }
    private String getMessage() {
        return eventMessage.getValue("Message");
    }
    private String getMessage2() {
        return eventMessage.getValue("Message2");
    }

    private StringBox getEventPayload() {
        return eventMessage.getData();
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        startOverlay();

        AppUtils.log(instance,"LockScreenOverlayService","LockScreenOverlayService","onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read, so a redelivered null intent does not matter.
        return START_STICKY;
    }



    /**
     * Dismissing is the same as hiding the activity overlay; the dialog and the widget view are
     * left as they are.
     */
    final void dismissOverlay()
    {

        hideOverlayView();

    }

    private void setupOneWidgetView() {
        oneWidgetView = new OverlayOneWidgetView(instance, this);

        AppUtils.debugBoolean(TAG, "setOneWidgetView overlayOneWidgetView == null", oneWidgetView == null);
        // Starts hidden and becomes visible only on a "showWidgetClicked" event.
        oneWidgetView.setVisibility(View.GONE);

    }
    private void showOneWidgetView() {
        // The widget is refreshed before it becomes visible, so it never shows stale content.
        oneWidgetView.updateWidget();
        oneWidgetView.setVisibility(View.VISIBLE);
    }
    public void hideOneWidgetView() {

        // The null check covers the case where setup never reached setupOneWidgetView.
        if(oneWidgetView !=null) {
            oneWidgetView.hideWidget();
            oneWidgetView.setVisibility(View.GONE);

        }
    }

    /**
     * Only one activity overlay is kept: the current one is stopped before a new one is built from
     * the event payload.
     */
    private void showOverlayView(StringBox overlayEvent) {
        try {

            if (overlayView != null) {
                overlayView.stop();
            }
            overlayView = new OverlayActivityView(instance,overlayEvent);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    private void hideOverlayView() {

        if(overlayView != null)
            overlayView.stop();
        // Cleared after stopping so that a later show or hide does not stop the same view twice.
        overlayView = null;

    }

    /**
     * Only one dialog is kept: any open dialog is dismissed before a new one is built from the
     * payload.
     */
    private void showOverlayDialog(StringBox data) {
        try {
            if (dialogView != null) {
                dialogView.dismiss();
            }
            dialogView = new OverlayDialogView(instance,this,data);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void initLayoutParams() {
        // Uses the static context assigned in startOverlay, so it must run after that assignment.
        this.windowManager = (WindowManager) (context).getSystemService(Context.WINDOW_SERVICE);

        // small screens get a fixed-size overlay, others fill the screen
        if(AppUtils.isSmallScreen()) {
            // NOT_FOCUSABLE and NOT_TOUCH_MODAL let input outside the overlay reach
            // whatever is underneath.
            this.layoutParams = new WindowManager.LayoutParams(400, 400, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    , PixelFormat.TRANSPARENT);
        }
        else
        {
            // Larger screens get a full-screen window with the same type and flags as the
            // small-screen case.
            this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    , PixelFormat.TRANSPARENT);
        }
    }

}
