/*
 * Runs as a sticky service that keeps a pager view plus one hidden SlideAppView for each stored
 * widget group (ItemPageSet). The widgetGroups and itemViews lists are kept index-aligned, because
 * adding and removing always touch both lists together. Setup mirrors the lock-screen service:
 * without LaunchServicesActivity.currentContext it relaunches that activity with action "slide"
 * and stops. Otherwise it builds layout params, the pager and the group views, registers a
 * receiver and messages the activity with "lock". Static methods let other code open or close the
 * pager and the groups, and apply the screen-off show and hide rules with delayed hides.
 * refreshWidgetGroup and updateWidgetGroups resync the lists with the stored groups.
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
import com.ralnerel.speed.smartwearapp.LaunchServicesActivity;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class SlideViewService extends Service
{
    /**
     * The entry at index i describes the view at index i of itemViews.
     */
    private ArrayList<ItemPageSet> widgetGroups;
    private Context serviceContext;

    /**
     * The application context, assigned through this in startSlideView; the static methods use it
     * for logging.
     */
    private static Context context;



    /**
     * Static so that the static open, refresh and close methods can walk the views without a
     * service reference.
     */
    private static ArrayList<SlideAppView> itemViews;

    static String TAG="SlideViewService";
    public static Boolean started=false;
    Activity activity;

    public static SlideViewService instance;

    /**
     * Created hidden by createPagerView, and re-created on demand by openWidgetPager if it is
     * null.
     */
    static SlideAppView pagerView;



    /**
     * isForeground, keepNotification and foregroundId track the state of the foreground
     * notification managed by the methods near the end.
     */
    protected boolean isForeground = false;
    protected boolean keepNotification = false;
    protected int foregroundId = 0;




    /**
     * Static, though assigned through this in initLayoutParams; showItemView and openWidgetPager
     * rely on them, so they need a completed start-up first.
     */
    protected static WindowManager windowManager;
    protected static WindowManager.LayoutParams layoutParams;

    /**
     * Registered under the action "SlideViewService" during start-up, and unregistered in
     * stopSlideView and onDestroy.
     */
    private BroadcastReceiver receiver = new OverlayMessageReceiver(this);



    @Override
    public void onCreate() {
        super.onCreate();

        AppUtils.log(instance,TAG,"onCreate","onCreate");

    }

    private void startSlideView()
    {
        AppUtils.log(instance,TAG,"start","start");

        // Setup runs while the static flag is false; onDestroy clears it. Repeated start commands
        // do nothing here.
        if(!SlideViewService.started) {
            // Assigning the static fields through this makes the application context and this
            // instance visible to the static methods.
            this.context=this.getApplicationContext();
            this.serviceContext=this;
            instance=this;
            // With no activity context the service cannot proceed, so it relaunches the activity
            // with action "slide" and stops, leaving started false so the next start retries.
            if(LaunchServicesActivity.currentContext == null)
            {
                AppUtils.startActivityWithExtra(context, LaunchServicesActivity.class, "action", "slide");
                stopSlideView();
            }
            else {
                if (this.activity == null) {
                    this.activity = (Activity) LaunchServicesActivity.currentContext;
                }
                try {


                    this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                } catch (NullPointerException exception) {
                    AppUtils.log(instance, TAG, "NullPointerException", "NullPointerException");
                    Log.e("SlideViewService", "error info", exception);
                    AppUtils.setBooleanPref(this.context, "StartingServiceOk", false);
                    SlideViewService.started = false;
                    AppUtils.startActivityWithExtra(context, LaunchServicesActivity.class, "action", "slide");
                    stopSlideView();
                    return;
                }
                AppUtils.setBooleanPref(this.context, "newslideappview", true);

                // Ordering matters here: instance must already be set, because createPagerView
                // builds the pager from the static instance.
                initLayoutParams();


                createPagerView();

                loadWidgetGroups();

                LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver,
                        new IntentFilter("SlideViewService"));

                AppUtils.setBooleanPref(this.context, "SlideViewServiceOn", true);

                SlideViewService.started = true;
                // Tells the launcher activity to move on to "lock" once the slide views exist.
                AppUtils.sendMessage(context,"LaunchServicesActivity", "Message", "lock");
            }
        }
    }
    static void createPagerView()
    {
        pagerView = new SlideAppView(instance);

        pagerView.setPieView("1");
        pagerView.setVisibility(View.GONE);
    }

    private void loadWidgetGroups()
    {
        // The stored groups may be null; in that case itemViews is still replaced by an empty
        // list.
        widgetGroups = AppUtils.getWidgetGroups(context, true);

        // Replacing the list drops any views from an earlier start-up, keeping it aligned with the
        // freshly loaded widgetGroups.
        itemViews = new ArrayList();
        if(widgetGroups!=null) {
            for (ItemPageSet pageSet : widgetGroups) {

                AppUtils.log(context, TAG, "setWidgetGroupsViews", pageSet.getRef());
                if (pageSet != null) {
                    addWidgetGroupView(pageSet);
                }
            }
        }
    }

    /**
     * Reloads one group by ref. A null result changes nothing. A group without all panels loaded
     * is removed. Otherwise any existing entry is removed and the group is appended, so a
     * refreshed group moves to the end of both lists.
     */
    void refreshWidgetGroup(String ref) {

        ItemPageSet pageSet = AppUtils.getWidgetGroup(this.context, ref, true);


        if (pageSet != null)
        {
            if(!pageSet.isAllPanelsLoaded())
            {


                removeWidgetGroup(ref);
            }
            else {
                // This scan only tests whether the ref is present; removeWidgetGroup repeats the
                // search to find the index it removes.
                int removePosition=-1;
                int position=0;
                Iterator<ItemPageSet> i = widgetGroups.iterator();
                while (i.hasNext() ) {
                    ItemPageSet group = i.next();

                    if(group.getRef().equals(ref)) {
                        removePosition = position;

                    }
                    position++;

                }
                if(removePosition!=-1)
                {

                    removeWidgetGroup(ref);
                }
                addWidgetGroup(pageSet);
            }
        }

    }

    private void addWidgetGroupView(ItemPageSet settings)
    {
        SlideAppView view = new SlideAppView(this);

        view.setItemPageSet(settings);
        // With the preload pref on (the default), the group content is built now; otherwise
        // showItemView builds it the first time it finds groupLoaded false.
        if( AppUtils.getBooleanPref("preloadwidgetsswitch", true))
            view.setWidgetGroupView(settings);

        view.setVisibility(View.GONE);
        itemViews.add(view);
    }

    /**
     * Appends to both lists so their indices stay matched.
     */
    private void addWidgetGroup(ItemPageSet settings)
    {
        widgetGroups.add(settings);
        addWidgetGroupView(settings);


    }

    /**
     * If a ref occurs more than once, the last match wins; with refs [a, b, a] and ref a,
     * removePosition ends at 2.
     */
    private void removeWidgetGroup(String ref) {

        int removePosition=-1;
        int position=0;

        Iterator<ItemPageSet> i = widgetGroups.iterator();

        while (i.hasNext() ) {
            ItemPageSet group = i.next();

            if(group.getRef().equals(ref)) {
                removePosition = position;

            }
            position++;

        }
        // The same index is removed from both lists. destroy() is called on the view before it is
        // dropped.
        if(removePosition!=-1)
        {
            widgetGroups.remove(removePosition);
            itemViews.get(removePosition).destroy();

            itemViews.remove(removePosition);
        }
    }


    /**
     * While the screen is off, each view follows closeSlideAppView's rules; otherwise every view
     * is hidden.
     */
    public static void refreshItemViews()
    {
        if(itemViews!=null) {

            for (SlideAppView ov : itemViews) {
                if (MyApp.screenOffFlag) {
                    closeSlideAppView(ov);
                } else {
                    hideItemView( ov);
                }


            }
        }
    }

    /**
     * Applies the screen-off rules. A visible view that is neither stay-on nor auto-on is hidden
     * at once. A visible view that is stay-on or auto-on gets a timed hide. A hidden view that is
     * auto-on is shown and then gets a timed hide. A hidden view without auto-on is left alone.
     */
    public static void closeSlideAppView(final SlideAppView currentItemView)
    {

        AppUtils.debugBoolean(TAG, "closeSlideAppView item.isshown", currentItemView.visible);
        if (currentItemView.visible) {
            if (!currentItemView.getItemPageSet().isStayOn()) {


                if (!currentItemView.getItemPageSet().isAutoOn()) {
                    hideItemView(currentItemView);
                }
                else {
                    scheduleAutoHide(currentItemView);
                }
            }
            else
            {
                scheduleAutoHide(currentItemView);
            }

        }
        else
        {

            AppUtils.debugBoolean(TAG, "closeWidgetViewList item.getItemPageSet().isAutoOn()", currentItemView.getItemPageSet().isAutoOn());
            if(currentItemView.getItemPageSet().isAutoOn())
            {
                showItemView(currentItemView);

                scheduleAutoHide(currentItemView);

            }
        }

    }

    /**
     * Calls SlideAppView's boolean setVisibility, not the int-based View method.
     */
    public static void hideItemView(SlideAppView currentItemView)
    {


        currentItemView.setVisibility(false);
    }



    /**
     * Schedules nothing unless the group has its timeout enabled.
     */
    private static void scheduleAutoHide(final SlideAppView currentItemView)
    {
        if(currentItemView.getItemPageSet().isTimeoutEnabled()) {
            int offTime = currentItemView.getItemPageSet().getTimeout();
            String tag = MyApp.screenOnTag;
            AppUtils.debug(TAG,"TimeOut offtime",tag);
            // The delay is given in seconds, so an offTime of 5 gives 5000 ms. OffTimeRunnable
            // receives the screen-on tag current at scheduling time. Handler() binds to the
            // calling thread's Looper.
            new Handler().postDelayed(
                    new OffTimeRunnable(tag,currentItemView),
                    offTime * 1000);}
    }



    /**
     * Builds the group content if it has not been loaded yet. The view is then removed and added
     * again, which re-attaches it with the current static layoutParams before it is made visible.
     */
    public static void showItemView(SlideAppView currentItemView)
    {
        if(!currentItemView.groupLoaded)
            currentItemView.initWidgetGroup();

        windowManager.removeViewImmediate(currentItemView);
        windowManager.addView(currentItemView, layoutParams);
        currentItemView.setVisibility(true);

    }

    /**
     * Shows every view whose ref matches itemId. If none matches, the id is handed to
     * MyApp.advanceWidgetGroup instead.
     */
    public static void openWidgetGroup(String itemId)
    {
        AppUtils.log(context, TAG, "openWidgetGroup", itemId);

        Boolean found=false;
        for (final SlideAppView currentItemView : itemViews) {
            if(currentItemView.getRef().equals(itemId)) {
                  showItemView(currentItemView);
                found=true;
            }
        }


        if(!found)
        {
                MyApp.advanceWidgetGroup(itemId);
        }

        AppUtils.logBoolean(context, TAG, "openWidgetGroup found", found);

    }
    /**
     * An existing pager is re-attached to the window, and an IllegalArgumentException from the
     * window manager is only printed. A null pager is created instead of re-attached. In both
     * cases the pager is then made visible.
     */
    public static void openWidgetPager()
    {
        AppUtils.debug(TAG, "openWidgetPager", "openWidgetPager");
        if(windowManager==null)
            AppUtils.debug(TAG, "openWidgetPager mWindowManager == null", "mWindowManager == null");

        if (pagerView != null) {
            try {

                windowManager.removeViewImmediate(pagerView);
                windowManager.addView(pagerView, layoutParams);

            } catch (IllegalArgumentException e) {

                e.printStackTrace();
            }
        }
        else
        {
            createPagerView();
        }
        pagerView.setVisibility(true);

        AppUtils.debug(TAG, "open", "open");
    }

    public static void closeWidgetPager()
    {
        // Only the visibility changes; the pager stays attached to the window manager.
        if(pagerView != null)
            pagerView.setVisibility(false);


    }

    /**
     * Diffs the stored groups against the current list by ref. For example, with old [a, b] and
     * new [b, c], deletedItems becomes "a", a is removed, c is appended, and the lists end as [b,
     * c].
     */
    void updateWidgetGroups(String changedRef)
    {
        ArrayList<ItemPageSet> currentWidgetGroups = AppUtils.getWidgetGroups(context, true);
        String deletedItems="";
        Boolean stillExists = false;

        // collect the groups that are no longer present
        for (ItemPageSet originalWidgetGroup : widgetGroups) {

            // Reset for each original group, so one match does not carry over to the next group.
            stillExists=false;

            for (ItemPageSet currentWidgetGroup : currentWidgetGroups) {

                if(originalWidgetGroup.getRef().equals(currentWidgetGroup.getRef()))
                {
                    stillExists=true;

                }

            }

            if(!stillExists)
            {
                deletedItems=AppUtils.appendWithSeparator(deletedItems,"::widgetpanel::",originalWidgetGroup.getRef());
            }

        }
        // An empty deletedItems string means every original group is still present, so there is
        // nothing to remove.
        if(!deletedItems.equals(""))
        {
            // Removal is driven by the refs collected in deletedItems, separated by
            // "::widgetpanel::".
            String[] refNames = AppUtils.split(deletedItems,"::widgetpanel::");
            for (int index = 0; index < refNames.length; index++) {
                removeWidgetGroup(refNames[index]);


            }

        }

        // create views for groups that are new
        for (ItemPageSet currentWidgetGroup : currentWidgetGroups) {

            // Reset for each current group before it is checked against the updated widgetGroups.
            stillExists=false;

            for (ItemPageSet originalWidgetGroup : widgetGroups) {

                if(currentWidgetGroup.getRef().equals(originalWidgetGroup.getRef()))
                {
                    stillExists=true;

                }
            }

            // New groups are added with their view, so the two lists stay in step.
            if(!stillExists)
            {
                addWidgetGroup(currentWidgetGroup);
            }


        }


    }

    private void initLayoutParams() {
        // Assigns the static fields that the static show methods use later.
        this.windowManager = (WindowManager) (context).getSystemService(Context.WINDOW_SERVICE);

        // small screens get a fixed-size overlay, others fill the screen
        if(AppUtils.isSmallScreen()) {
            // Small screens use a fixed 320×290 px window.
            this.layoutParams = new WindowManager.LayoutParams(320, 290, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN |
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
    public void stopSlideView()
    {

        if(instance != null) {
            // Uses the static application context, the same one used for registration, to
            // unregister the receiver before stopping the static instance.
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(receiver);
            instance.stopSelf();
        }

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        this.startSlideView();

        AppUtils.log(context,TAG,"SlideViewService","onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // does not read the intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // commands and its static methods.
        return null;
    }



    /**
     * Clearing isForeground lets the next startForegroundWithNotification call startForeground
     * again; removeNotification is passed straight to stopForeground.
     */
    public void stopForegroundService(int id, boolean removeNotification) {
        this.isForeground = false;
        super.stopForeground(removeNotification);
    }


    public void startForegroundWithDefault(int id, boolean serviceShouldStopAfterDisable)
    {
        // Uses createNotification, which returns null here, so neither branch of
        // startForegroundWithNotification runs.
        this.startForegroundWithNotification(id, this.createNotification(id), serviceShouldStopAfterDisable);
    }

    public void startForegroundWithNotification(int id, Notification notification, boolean serviceShouldStopAfterDisable) {
        // The first call with a notification puts the service in the foreground and records the id
        // and keepNotification. A later call with a different positive id only posts that
        // notification: in the foreground with id 1, a call with id 2 calls notify(2,
        // notification) and sets foregroundId to 2.
        if (!this.isForeground && notification != null) {
            this.isForeground = true;
            this.foregroundId = id;
            this.keepNotification = serviceShouldStopAfterDisable;
            super.startForeground(id, notification);
        } else if (this.foregroundId != id && id > 0 && notification != null) {
            this.foregroundId = id;
            NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(id, notification);
        }
    }


    protected Notification createNotification(int id)
    {
        // Returning null makes every foreground call that relies on the default notification do
        // nothing.
        return null;
    }




    @Override
    public void onDestroy() {

        super.onDestroy();
        // The pref and the static started flag are cleared, so a later start sets up again.
        SlideViewService.started = false;
        // The receiver was registered with the application context, and it is unregistered here
        // with the service itself as the context.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Clears the "on" pref together with the started flag.
        AppUtils.setBooleanPref(context, "SlideViewServiceOn", false);
        AppUtils.log(context,TAG,"SlideViewService","onDestroy");

    }

}
