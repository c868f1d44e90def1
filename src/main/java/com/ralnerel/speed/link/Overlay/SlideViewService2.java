/*
 * Runs the overlay windows: a pie view plus one hidden SlideAppView for each widget group loaded
 * through AppUtils, shown and hidden through a shared WindowManager. start() does the setup once
 * while running is false. It needs LaunchServicesActivity2.instance; without it, the service
 * launches that activity and stops. widgetGroups and slideViews are kept at matching indexes, and
 * every add or remove updates both together. The static controls use windowManager, layoutParams
 * and slideViews, so they depend on start() having finished. Timed hides go through
 * OffTimeRunnable, which hides a view only if MyApp.screenOnTag has not changed since the timer
 * was set.
 */
package com.ralnerel.speed.link.Overlay;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ralnerel.speed.link.actions.ItemPageSet;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.LaunchServicesActivity2;
import com.ralnerel.speed.smartwearapp.MyApp;

import java.util.ArrayList;

/**
 * Service that manages the pie view and the widget group overlay views
 */
public class SlideViewService2 extends Service {
	/**
	 * Package-visible so OffTimeRunnable logs under the same tag.
	 */
	static String TAG = "SlideViewService";

	/**
	 * Set in start() and used by the static methods, which have no service instance of their own.
	 */
	private static Context appContext;
	private Context serviceContext;
	/**
	 * Set in start(); createPieView passes it as the view context and stop() calls stopSelf on it.
	 */
	public static SlideViewService2 instance = null;

    /**
     * Guards start() so setup runs once; onDestroy and the failure path clear it so a later start
     * sets up again.
     */
    public static Boolean running = false;
    // all slideviews
    private static ArrayList<SlideAppView> slideViews;
    /**
     * Index i here describes the view at index i of slideViews; removeWidgetGroup depends on that
     * alignment.
     */
    private ArrayList<ItemPageSet> widgetGroups;
    /**
     * Shared by every overlay view and assigned only in initWindowManager, so it is null until
     * start() reaches that step.
     */
    protected static WindowManager windowManager;
    protected static WindowManager.LayoutParams layoutParams;
    /**
     * foreground and foregroundId decide in showNotification whether to call startForeground or to
     * post a replacement notification.
     */
    protected boolean foreground = false;
    protected boolean keepNotification = false;
    protected int foregroundId = 0;

    /**
     * Registered for the "SlideViewService" local action in start(), and unregistered in stop()
     * and onDestroy.
     */
    private BroadcastReceiver receiver = new OverlayMessageReceiver(this);

    /**
     * Taken from LaunchServicesActivity2.instance on the first successful start and kept
     * afterwards.
     */
    Activity activity;

    /**
     * Created hidden by createPieView and shown only by openWidgetPager.
     */
    static SlideAppView pieView;
    
    public SlideViewService2() {}

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logEvent(instance, TAG, "onCreate", "onCreate");

    }
    
    /**
     * Returns at once when running is already true, so repeated onStartCommand calls do not
     * rebuild views or register the receiver twice.
     */
    private void start() {
        AppUtils.logEvent(instance, TAG, "start", "start");
        if(!running) {
            appContext = getApplicationContext();
            serviceContext = this;
            instance = this;

            // if there is no activity instance, launch the activity and stop
            if (LaunchServicesActivity2.instance == null) {
                AppUtils.startActivityWithExtra(appContext, LaunchServicesActivity2.class, "action", "slide");
                // running is still false here, so the next start command goes through the whole
                // setup again.
                stop();
            } else {
                if (activity == null) {
                    activity = (Activity)LaunchServicesActivity2.instance;
                }

                // let the activity window extend beyond the screen
                try {
                    // The activity window may draw outside the screen bounds; on failure the
                    // service records a failed start, relaunches the activity and stops without
                    // the setup below.
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                } catch (NullPointerException e) {
                    AppUtils.logEvent(instance, TAG, "NullPointerException", "NullPointerException");
                    Log.e(TAG, "error info", e);
                    AppUtils.saveBoolean(appContext, "StartingServiceOk", false);
                    running = false;
                    AppUtils.startActivityWithExtra(appContext, LaunchServicesActivity2.class, "action", "slide");
                    stop();
                    return;
                }

                // Setup order matters: the window manager and params come before any view can be
                // shown, and running is set only after every step, including receiver
                // registration, has finished.
                AppUtils.saveBoolean(appContext, "newslideappview", true);
                initWindowManager();
                createPieView();
                setupWidgetGroups();
                // local broadcast receiver for messages to this service
                LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, new IntentFilter("SlideViewService"));
                AppUtils.saveBoolean(appContext, "SlideViewServiceOn", true);
                running = true;
                AppUtils.sendLocalMessage(appContext, "LaunchServicesActivity", "Message", "lock");
            }


        }
    }
    /**
     * The view is only created and hidden here; it is attached to the window later, when
     * openWidgetPager runs.
     */
    static void createPieView() {

        pieView = new SlideAppView(instance);
        pieView.setPieView("1");
        pieView.setVisibility(View.GONE);
    }

    /**
     * Replaces slideViews with a new list and appends one hidden view per loaded group in list
     * order. Index i of slideViews therefore matches index i of widgetGroups.
     */
    private void setupWidgetGroups() {
        widgetGroups = AppUtils.loadWidgetGroups(appContext, true);
        slideViews = new ArrayList<SlideAppView>();

        if (widgetGroups != null) {
            for (ItemPageSet slideAppRef : widgetGroups) {
                AppUtils.logEvent(appContext, TAG, "setWidgetGroupsViews", slideAppRef.getRef());
                if (slideAppRef != null) {
                    addWidgetGroupView(slideAppRef);
                }
            }
        }
    }

    /**
     * Reloads one group by ref and does nothing if the load returns null. If not all of the
     * group's panels are loaded, the group is dropped. Otherwise any old entry is removed and the
     * new one is appended at the end. For example, updating b in [a, b, c] gives [a, c, b].
     */
    void updateWidgetGroup(String ref) {
        ItemPageSet itemPageSet = AppUtils.loadWidgetGroup(appContext, ref, true);
        if (itemPageSet != null) {
            if (!itemPageSet.isAllPanelsLoaded()) {
                removeWidgetGroup(ref);
            } else {
                // If the ref appears more than once, foundItem keeps the last matching index.
                int foundItem = -1;
                int i = 0;
                for (ItemPageSet widgetGroup : widgetGroups) {
                    if (widgetGroup.getRef().equals(ref)) {
                        foundItem = i;
                    }
                    i++;
                }
                if (foundItem != -1) {
                    removeWidgetGroup(ref);
                }
                addWidgetGroup(itemPageSet);
            }
        }
    }

    /**
     * With the preload switch on (its default is true), the group content is built now. With it
     * off, showSlideView later calls initWidgetGroup when it finds groupLoaded false.
     */
    private void addWidgetGroupView(ItemPageSet slideAppRef) {
        SlideAppView slideAppView = new SlideAppView(this);
        slideAppView.setItemPageSet(slideAppRef);

        // if preload
        if (AppUtils.readBoolean("preloadwidgetsswitch", true)) {
            slideAppView.setWidgetGroupView(slideAppRef);
        }
        slideAppView.setVisibility(View.GONE);
        // Appending keeps this view at the same index as the group that addWidgetGroup has just
        // appended.
        slideViews.add(slideAppView);
    }

    private void addWidgetGroup(ItemPageSet widgetgroup) {
        widgetGroups.add(widgetgroup);
        addWidgetGroupView(widgetgroup);
    }

    /**
     * Removes the last entry matching ref from both lists at the same index and destroys its view;
     * an unknown ref changes nothing. For example, removing b from [a, b, c] uses index 1 in both
     * lists.
     */
    private void removeWidgetGroup(String ref) {
        int foundItem = -1;
        int i = 0;
        for (ItemPageSet widgetGroup : widgetGroups) {
            if (widgetGroup.getRef().equals(ref)) {
                foundItem = i;
            }
            i++;
        }
        if (foundItem != -1) {
            widgetGroups.remove(foundItem);
            // The view is fetched and destroyed before its list entry is removed, because after
            // the remove foundItem would point at a different view.
            slideViews.get(foundItem).destroy();
            slideViews.remove(foundItem);
        }
    }

    //<editor-fold desc="SlideView Controls">

    public static void refreshSlideViews() {
        // Null until setupWidgetGroups has run, in which case there is nothing to refresh.
        if (slideViews != null) {
            for (SlideAppView slideAppView : slideViews) {
                // When the screen-off flag is set, each view follows the closeSlideView rules;
                // otherwise every view is hidden at once.
                if (MyApp.screenOffFlag) {
                    closeSlideView(slideAppView);
                } else {
                    hideSlideView(slideAppView);
                }
            }
        }
    }

    /**
     * A visible view whose group is stay-on or auto-on stays visible until its timeout, and any
     * other visible view is hidden now. A hidden auto-on view is shown and then given a timeout,
     * and other hidden views are left alone.
     */
    public static void closeSlideView(SlideAppView slideAppView) {
        AppUtils.logFlag(TAG, "closeSlideAppView item.isshown", slideAppView.visible);
        if (slideAppView.visible) {
            if (slideAppView.getItemPageSet().isStayOn()) {
                scheduleAutoOff(slideAppView);
            } else {
                if (slideAppView.getItemPageSet().isAutoOn()) {
                    scheduleAutoOff(slideAppView);
                } else {
                    hideSlideView(slideAppView);
                }
            }
        } else {
            AppUtils.logFlag(TAG, "closeWidgetViewList item.getItemPageSet().isAutoOn()", slideAppView.getItemPageSet().isAutoOn());
            if (slideAppView.getItemPageSet().isAutoOn()) {
                showSlideView(slideAppView);
                scheduleAutoOff(slideAppView);
            }
        }
    }

    /**
     * Hides a view
     *
     * @param foundView
     */
    public static void hideSlideView(SlideAppView foundView) {
        // Calls SlideAppView's boolean setVisibility, not the int overload from View.
        foundView.setVisibility(false);
    }

    /**
     * Schedule an automatic hide of the view
     *
     * @param foundView
     */
    private static void scheduleAutoOff(SlideAppView foundView) {
        // If the group has no timeout enabled, nothing is scheduled and the view stays as it is.
        if (foundView.getItemPageSet().isTimeoutEnabled()) {
            int timeout = foundView.getItemPageSet().getTimeout();
            // The screen tag is captured now so that OffTimeRunnable can skip the hide if the tag
            // changes first. A timeout of 5 means a delay of 5 * 1000 = 5000 ms.
            final String screenTag = MyApp.screenOnTag;
            AppUtils.logDebug(TAG, "TimeOut offtime", screenTag);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new OffTimeRunnable(screenTag, foundView), timeout * 1000);
        }
    }

    /**
     * Shows a widget group by adding it to the window
     *
     * @param slideAppView
     */
    public static void showSlideView(SlideAppView slideAppView) {
        // Builds the group content on first show when the preload step skipped it.
        if (!slideAppView.groupLoaded) {
            slideAppView.initWidgetGroup();
        }
        // The view is removed and added again, so it goes back into the window with the shared
        // layoutParams.
        windowManager.removeViewImmediate(slideAppView);
        windowManager.addView(slideAppView, layoutParams);
        slideAppView.setVisibility(true);
    }

    /**
     * Open the Widget Group associated with the ref
     *
     * @param ref
     */
    public static void openWidgetGroup(String ref) {
        // Shows every view whose ref matches. When none match, MyApp.advanceWidgetGroup(ref) is
        // called instead.
        AppUtils.logEvent(appContext, TAG, "openWidgetGroup", ref);
        Boolean found = false;
        for (SlideAppView slideAppView : slideViews) {
            if (slideAppView.getRef().equals(ref)) {
                showSlideView(slideAppView);
                found = true;
            }
        }
        if (!found) {
            MyApp.advanceWidgetGroup(ref);
        }
        AppUtils.logFlagEvent(appContext, TAG, "openWidgetGroup found", found);
    }
    //</editor-fold>

    //<editor-fold desc="Widget Group View Controls">
    /**
     * Open the widget pager
     */
    public static void openWidgetPager() {
        AppUtils.logDebug(TAG, "openWidgetPager", "openWidgetPager");

        if (windowManager == null) {
            AppUtils.logDebug(TAG, "openWidgetPager mWindowManager == null", "mWindowManager == null");
        }
        if (pieView != null) {
            // If removeViewImmediate throws IllegalArgumentException, addView is skipped and the
            // exception is only printed.
            try {
                windowManager.removeViewImmediate(pieView);
                windowManager.addView(pieView, layoutParams);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            createPieView();
        }

        pieView.setVisibility(true);
        AppUtils.logDebug(TAG, "open", "open");
    }

    /**
     * Close the widget pager
     */
    public static void closeWidgetPager() {
        if (pieView != null) {
            pieView.setVisibility(false);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Widget Group Refresh">
    void refreshWidgetGroups(String widgetgroupswidgets) {
        ArrayList<ItemPageSet> loadedGroups = AppUtils.loadWidgetGroups(appContext, true);
        String removedRefs = "";
        // check if any items removed
        Boolean found = false;
        for (ItemPageSet widgetGroup : widgetGroups) {
            found = false;
            for (ItemPageSet otherGroup : loadedGroups) {
                if (widgetGroup.getRef().equals(otherGroup.getRef())) {
                    found = true;
                }
            }
            if (!found) {
                removedRefs = AppUtils.appendWithSeparator(removedRefs, "::widgetpanel::", widgetGroup.getRef());
            }
        }
        if (!removedRefs.equals("")) {
            // The refs removed are the collected ones missing from the new list.
            String[] refs = AppUtils.splitBySeparator(removedRefs, "::widgetpanel::");
            for (int i = 0; i < refs.length; i++) {
                removeWidgetGroup(refs[i]);
            }
        }

        // check if any new widgets added
        for (ItemPageSet widgetGroup : loadedGroups) {
            found = false;
            for (ItemPageSet otherGroup : widgetGroups) {
                if (widgetGroup.getRef().equals(otherGroup.getRef())) {
                    found = true;
                }
            }
            if (!found) {
                // The group and its view are added together, keeping both lists at the same index.
                addWidgetGroup(widgetGroup);
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Controls">
    private void initWindowManager() {
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

        if (AppUtils.useFixedWindowSize()) {
            // fixed size window of 320x290 pixels
            layoutParams = new WindowManager.LayoutParams(320, 290,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN,
                    PixelFormat.TRANSPARENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN,
                    PixelFormat.TRANSPARENT);
        }
    }
    
    /**
     * Does nothing while instance is null; otherwise it unregisters the receiver and asks the
     * service to stop itself.
     */
    public void stop(){
        if(instance != null){

            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);

            instance.stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        start();
        AppUtils.logEvent(appContext, TAG, "SlideViewService", "onStartCommand");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //<editor-fold desc="Notification Related">
    public void stopForegroundNotification(int id,
                                           boolean removeNotification) {
        this.foreground = false;
        super.stopForeground(removeNotification);
    }

    public void startForegroundNotification(int id, boolean keepNotification) {
        Notification notification = buildNotification(id);
        showNotification(id, notification, keepNotification);
    }

    /**
     * The service starts in the foreground only when it is not already and the notification is
     * non-null. When it is already foreground, a different positive id posts the notification
     * through NotificationManager and records the new id. A null notification or an unchanged id
     * does nothing.
     */
    public void showNotification(int id, Notification notification,
                                 boolean keep) {
        // different IDs means we're changing foreground notifications
        if (!this.foreground && notification != null) {
            this.foreground = true;
            this.foregroundId = id;
            this.keepNotification = keep;

            super.startForeground(id, notification);
        } else if (this.foregroundId != id && id > 0 && notification != null) {
            // replace the existing one with the new notification
            this.foregroundId = id;

            NotificationManager mNotificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(id, notification);
        }
    }

    /**
     * Returns null here, so startForegroundNotification has no effect unless a subclass overrides
     * this method.
     */
    protected Notification buildNotification(int id) {
        return null;
    }
    //</editor-fold>

    //</editor-fold>
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Records that the service is off so that other parts reading this flag see it stopped,
        // and a later start sets it up again.
        running = false;
        // LocalBroadcastManager keeps a single instance per application, so unregistering through
        // this context reaches the same registry that start() used through appContext.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        AppUtils.saveBoolean(appContext, "SlideViewServiceOn", false);
        AppUtils.logEvent(appContext, TAG, "SlideViewService", "onDestroy");
    }



    
}
