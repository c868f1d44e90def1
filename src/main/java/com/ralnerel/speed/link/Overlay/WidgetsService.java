/*
 * Hosts the overlay widget groups and icon widgets, keeping most state in static fields so static
 * helpers such as openWidgetGroup, closeWidgetGroups and startCycle can reach it from other
 * classes. A start command runs initialize, which needs LaunchServicesActivity2.instance: without
 * it the service opens that activity and stops itself, otherwise it loads the stored groups into
 * controllers and registers a local receiver for the action "WidgetsService". widgetGroups and
 * widgetGroupViews are parallel lists matched by index, so additions append to both and removals
 * drop the same index from both. Icon views in widgetViews are rebuilt from stored items, and
 * Handler timers drive auto-off and on/off cycling.
 */
package com.ralnerel.speed.link.Overlay;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.ralnerel.speed.link.actions.ItemIcon;
import com.ralnerel.speed.link.actions.ItemPageSet;
import com.ralnerel.speed.link.actions.ItemWidgetController;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.LaunchServicesActivity2;
import com.ralnerel.speed.smartwearapp.MyApp;

import java.util.ArrayList;
import java.util.List;

public class WidgetsService extends OverlayService {

    String lastMessageId = "0";
    String lastMessage = "";
    long lastEventTime = 0;
    /**
     * Guards both loading the groups and registering the receiver, so within one service object
     * only the first start that reaches them does either.
     */
    Boolean receiverRegistered = false;
    int hiddenVisibility = View.INVISIBLE;
    /**
     * Screen density from AppUtils.getDensity, used to scale stored icon locations in
     * addWidgetView.
     */
    float density;
    protected WindowManager windowManager;
    protected LayoutParams layoutParams;
    /**
     * One receiver object bound to this service, registered at most once in initialize and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new WidgetsServiceReceiver(this);

    /**
     * Items last read from storage by loadWidgetItems; their views live in widgetViews.
     */
    static List<ItemIcon> widgetItems;
    /**
     * Null before the first start command; set true after every start command, and false in
     * onDestroy and when the window flags cannot be set.
     */
    public static Boolean running;
    /**
     * The running service, assigned in initialize; static helpers pass it to controllers when they
     * create views.
     */
    public static WidgetsService instance;
    static Context appContext;
    static Context launchContext;
    static Activity activity;
    /**
     * Controllers for widgetGroups, one per non-null group, in the same order.
     */
    static ArrayList<ItemWidgetController> widgetGroupViews;
    /**
     * Starts empty so loops over it work before any icons are loaded.
     */
    static ArrayList<WidgetIconView> widgetViews = new ArrayList<>();
    /**
     * Group definitions read from storage; entry i pairs with entry i of widgetGroupViews.
     */
    static ArrayList<ItemPageSet> widgetGroups;
    /**
     * Period in seconds chosen by the last startCycle call, shared by all panels.
     */
    static int cycleSeconds;


    static String tag = "WidgetsService";
    static Boolean ready = false;


    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logInfo(appContext, tag, "WidgetsService", "WidgetsService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.logInfo(instance, "WidgetsService", "WidgetsService", "ServiceStarted");
        initialize();
        running = true;
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again.
        return Service.START_STICKY;
    }

    private void initialize() {
        AppUtils.logInfo(instance, tag, "start", "start");
        // instance and appContext must be set before groups load, since controllers are built with
        // instance and use appContext for storage.
        instance = this;
        appContext = this;
        ready = false;
        launchContext = LaunchServicesActivity2.instance;
        AppUtils.logValue(appContext, tag, "LaunchServicesActivity.ctx == null", (LaunchServicesActivity2.instance == null));
        if (LaunchServicesActivity2.instance == null) {
            // Without the launch activity, the service opens it with action "widget" and stops;
            // nothing else is initialised.
            AppUtils.openActivityWithExtra(appContext, LaunchServicesActivity2.class, "action", "widget");
            stopWidgetsService();
        } else {
            // The cached activity follows LaunchServicesActivity2.instance, so a recreated launch
            // activity gets the flags.
            if (activity != LaunchServicesActivity2.instance)
                activity = (Activity) LaunchServicesActivity2.instance;
            try {
                // FLAG_LAYOUT_NO_LIMITS lets the activity window extend past the screen edges.
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                );
            } catch (NullPointerException e) {
                // On failure, StartingServiceOk is saved as false and the launch activity
                // reopened, but the setup below still runs.
                AppUtils.logInfo(instance, tag, "NullPointerException", "NullPointerException");
                Log.e(tag, "error info", e);
                AppUtils.saveBoolean(appContext, "StartingServiceOk", false);
                running = false;
                AppUtils.openActivityWithExtra(appContext, LaunchServicesActivity2.class, "action", "widget");
            }

            density = AppUtils.getDensity(appContext);
            // Sends the launch activity's local broadcast with Message "services".
            AppUtils.sendBroadcastMessage(appContext, "LaunchServicesActivity", "Message", "services");

            initWindowManager();
            // A repeated start command keeps the groups (and their views) of the first one.
            if (!receiverRegistered)
                loadWidgetGroups();

            if (!receiverRegistered) {
                LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                        new IntentFilter("WidgetsService"));
                receiverRegistered = true;
            } else
                AppUtils.logInfo(appContext, tag, "WidgetsService", "already registerReceiver");
        }
    }


    private void loadWidgetGroups() {
        widgetGroups = AppUtils.getWidgetGroups(appContext, false);
        widgetGroupViews = new ArrayList<>();
        // Null groups get no controller, so they have no matching entry in widgetGroupViews.
        for (ItemPageSet s : widgetGroups) {
            if (s != null)
                addWidgetGroupView(s);
        }
        AppUtils.logValue(appContext, tag, "widgetGroupViewList.size()", widgetGroupViews.size());
        AppUtils.logValue(appContext, tag, "widgetGroupList.size()", widgetGroups.size());
    }

    private void addWidgetGroupView(ItemPageSet pageSet) {
        AppUtils.logInfo(appContext, tag, "addWidgetGroupView", pageSet.getRef());
        // No views are created here; showWidgetGroupView creates them the first time the group is
        // shown.
        ItemWidgetController view = new ItemWidgetController(instance, pageSet);
        widgetGroupViews.add(view);
    }

    private void addWidgetGroup(ItemPageSet pageSet) {
        AppUtils.logInfo(appContext, tag, "addWidgetGroup", pageSet.getRef());
        // Appending to the end of both lists keeps their indices aligned.
        widgetGroups.add(pageSet);
        addWidgetGroupView(pageSet);
    }

    public static void openWidgetGroup(String panelName) {
        AppUtils.logInfo(appContext,tag,"openWidgetGroup2 ref",panelName);
        Boolean found = false;
        // Returns quietly, without advancing, when groups were never loaded.
        if (widgetGroupViews == null)
            return;
        // Every controller matching the name is shown, not only the first.
        for (ItemWidgetController item : widgetGroupViews) {
            if (item.isGroup(panelName)) {
                showWidgetGroupView(item);
                found = true;
                AppUtils.logValue(appContext, tag, "openWidgetGroup2 getSize", item.getViewCount());
            }
        }
        AppUtils.logValue(appContext, tag, "openWidgetGroup2 found", found);
        // If no loaded group matches, the name goes to MyApp.advanceWidgetGroup instead.
        if (!found)
            MyApp.advanceWidgetGroup(panelName);
    }

    public static void closeAllWidgets() {
        closeWidgetGroups();
    }

    public static void closeWidgetGroups() {
        if (widgetGroupViews == null)
            return;
        for (ItemWidgetController item : widgetGroupViews) {
            AppUtils.logDebugValue(tag,"closewidgetgroups MyApp.enteringambient",MyApp.screenOffFlag);
            // With the screen-off flag set, each group follows its ambient rules instead of simply
            // being hidden.
            if(MyApp.screenOffFlag){
                applyAmbientState(item);
            } else
                hideWidgetGroupView(item);
        }
    }


    private static void applyAmbientState(ItemWidgetController item) {
        AppUtils.logDebugValue(tag,"closeWidgetViewList item.isshown",item.visible);
        // Cycling groups restart their cycle forced on, tagged with the current screen tag.
        // Otherwise a visible group hides unless stayOn or autoOn is set, in which case it stays
        // shown and gets an auto-off timer, and a hidden autoOn group is shown and timed. Example:
        // visible, stayOn false, autoOn true leads to scheduleAutoOff.
        if(item.getWidgetGroup().isCycleEnabled()){
            startCycle(item.getPanelName(),MyApp.screenOnTag,true);
        } else {
            if (item.visible){
                if (!item.getWidgetGroup().isStayOn()){
                    if (!item.getWidgetGroup().isAutoOn()){	//not autoon - can turn off
                        hideWidgetGroupView(item);
                    }
                    else {					//is autoon - set timer
                        scheduleAutoOff(item);
                    }
                }
                else {						//stayon (cycle disabled) - so set timer
                    scheduleAutoOff(item);
                }
            } else {
                AppUtils.logDebugValue(tag,"closeWidgetViewList item.getItemPageSet().isAutoOn()",item.getWidgetGroup().isAutoOn());
                if(item.getWidgetGroup().isAutoOn()){
                    showWidgetGroupView(item);
                    scheduleAutoOff(item);
                }
            }
        }

    }

    private static void scheduleAutoOff(final ItemWidgetController item) {
        final int timeout;
        final String offtime;
        // Without the timeout option no timer is set, so the group keeps its current state.
        if(item.getWidgetGroup().isTimeoutEnabled()){		//timeout option enabled
            timeout = item.getWidgetGroup().getTimeout();
            offtime = MyApp.screenOnTag;
            AppUtils.logDebug(tag,"TimeOut offtime",offtime);
            // The no-argument Handler binds to the calling thread's Looper and throws if that
            // thread has none.
            // Timeout is in seconds; 30 becomes a 30000 ms delay. The screen tag current at
            // scheduling time goes to the runnable.
            new Handler().postDelayed(new TimeoutOffRunnable(offtime, item), timeout * 1000);
        }
    }


    private static ItemWidgetController findWidgetGroupView(String panelName) {
        ItemWidgetController viewitem = null;
        if (widgetGroupViews != null) {
            for (ItemWidgetController item : widgetGroupViews) {
                // Scans every controller, so with duplicate names the last match wins; returns
                // null when none matches or no groups are loaded.
                if (item.getPanelName().equals(panelName))
                    viewitem = item;
            }
        }
        return viewitem;
    }


    // forceOn shows the group; otherwise a shown group is hidden
    static void startCycle(String panelName, String offtag, Boolean forceOn){
        // panelName must name a loaded group, because a null result throws on the next line.
        ItemWidgetController viewitem = findWidgetGroupView(panelName);
        Boolean visible = viewitem.visible;
        // Example: forceOn false with the group visible selects the off period and hides it; any
        // other combination shows the group for the on period.
        if(!forceOn & visible){
            AppUtils.logDebug(tag,"startCycle Off","Off");
            cycleSeconds = viewitem.getWidgetGroup().getCycleOff();
            viewitem.setVisible(false);
        } else {
            AppUtils.logDebug(tag,"startCycle On","On");
            cycleSeconds = viewitem.getWidgetGroup().getCycleOn();
            viewitem.setVisible(true);
        }
        // set timer to cycle after period expires
        // Seconds to milliseconds: a cycle of 10 gives 10000 ms before TimeoutOffTagRunnable runs
        // for this panel and tag.
        new Handler().postDelayed(new TimeoutOffTagRunnable(offtag, panelName),(cycleSeconds * 1000));
    }

    static void hideWidgetGroupView( ItemWidgetController item ) {
        item.setVisible(false);
    }

    private static void showWidgetGroupView( ItemWidgetController item ) {
        // Views are built once, using instance, on the first show.
        if (!item.populated)
            item.createViews(instance);
        item.setVisible(true);
    }


    void updateWidgetGroup(String ref) {
        ItemPageSet pageSetItem = AppUtils.getWidgetGroup(appContext,ref,true);
        // A null result for the ref leaves everything unchanged.
        if(pageSetItem != null){
            Boolean local = pageSetItem.isAlphaVisible();
            // An alpha-visible group is only removed, not added back.
            if(local){
                removeWidgetGroup(ref);
            } else {
                int i=0,index=-1;
                // Finds the last index with this ref; it only decides whether a removal is needed
                // first.
                for(ItemPageSet item: widgetGroups){
                    if (item.getRef().equals(ref))
                        index = i;
                    i++;
                }
                if(index != -1)	{//found
                    removeWidgetGroup(ref);
                }
                // The fresh copy is appended, so an updated group moves to the end of both lists.
                addWidgetGroup(pageSetItem);
            }
        }
    }

    private void removeWidgetGroup(String ref) {
        int index = -1,i=0;
        // Keeps the last index whose ref matches.
        for(ItemPageSet item: widgetGroups){
            if (item.getRef().equals(ref))
                index = i;
            i++;
        }
        AppUtils.logDebugValue(tag, "removeWidgetGroup index",index);
        AppUtils.logValue(appContext, tag, "widgetGroupList.size() 0", widgetGroups.size());
        AppUtils.logValue(appContext, tag, "widgetGroupViewList.size() 0", widgetGroupViews.size());
        // Example: refs [a, b, c] and removing b give index 1, so entry 1 goes from both lists;
        // the controller refreshes its views before it is dropped.
        if (index != -1){
            widgetGroups.remove(index);
            widgetGroupViews.get(index).refreshViews();
            widgetGroupViews.remove(index);
        }

    }


    private void loadWidgetItems() {
        widgetItems = AppUtils.getWidgetItems(appContext);
        // When storage returns null, widgetViews keeps its previous list.
        if (widgetItems != null) {
            widgetViews = new ArrayList<>();
            for (ItemIcon item : widgetItems) {
                addWidgetView(item);
            }
        }
    }

    void updateWidgetGroupList(String ref) {
        AppUtils.logInfo(appContext, tag, "updateWidgetGroupList", ref);
        // A fresh copy of the stored groups, compared with the current list by ref.
        ArrayList<ItemPageSet> tempList = AppUtils.getWidgetGroups(appContext, false);
        Boolean inOldList = false;
        Boolean inNewList;
        // Refs to remove are gathered into one separated string first, because removing from
        // widgetGroups while iterating it would throw ConcurrentModificationException.
        String removeList = "";
        for ( ItemPageSet item : WidgetsService.widgetGroups)		//for each existing group
        {
            inNewList = false;
            for (ItemPageSet itemnew : tempList)		//compare against new group list
            {
                if (item.getRef().equals(itemnew.getRef()))		//found
                    inNewList = true;
            }
            if (!inNewList)		//existing item now mising
                removeList = AppUtils.appendWithSeparator(removeList, "::widgetpanel::", item.getRef());
        }
        // Each current group missing from the fresh list is removed.
        if(!removeList.equals("")){
            String[] refs = AppUtils.split(removeList, "::widgetpanel::");
            for(int i=0;i<refs.length;i++){
                removeWidgetGroup(refs[i]);
            }
        }
        // Example: current [a, b] and stored [b, c] remove a and append c, giving [b, c]; b is
        // kept without being reloaded.
        for ( ItemPageSet item : tempList )	//new list
        {	//for each member of the list
            inOldList = false;
            for (ItemPageSet  itemori : WidgetsService.widgetGroups) {
                if (item.getRef().equals(itemori.getRef()))
                    inOldList = true;
            }
            // A group new to the fresh list is added with its view, keeping both lists aligned.
            if (!inOldList)		//not found
                addWidgetGroup(item);
        }
    }


    private void initWindowManager() {
        // Uses the appContext set in initialize.
        windowManager = (WindowManager)
                appContext.getSystemService(Context.WINDOW_SERVICE);
        // A TYPE_PHONE overlay that never takes focus; FLAG_NOT_TOUCH_MODAL lets touches outside
        // it reach the windows behind.
        layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
    }


    public void updateWidgets(String action, String value) {
        // widgetGroupViews may still be null before it is first loaded, hence the separate checks.
        if (WidgetsService.widgetViews != null)
            for (WidgetIconView widgetIconView : WidgetsService.widgetViews) {
                // Each icon view and each group controller receives the same action and value.
                widgetIconView.handleMessage(appContext, action, value);
            }
        if (WidgetsService.widgetGroupViews != null)
            for (ItemWidgetController item : WidgetsService.widgetGroupViews ) {
                item.updateWidgets(appContext, action, value);
            }

    }


    public void refreshWidgetViews() {
        // Every old view leaves the window before the list is rebuilt from storage.
        for (WidgetIconView widgetIconView : WidgetsService.widgetViews) {
            widgetIconView.removeFromWindow();
        }
        // loadWidgetItems replaces widgetViews with a new list built from storage.
        loadWidgetItems();
        AppUtils.logValue(appContext, tag, "WidgetViewList.size()", WidgetsService.widgetViews.size());
    }


    public void removeWidgetView(ItemIcon item) {
        WidgetIconView view = null;
        // Every view with the same tag leaves the window; removal from the list waits until after
        // the loop, since removing inside it would throw ConcurrentModificationException.
        for (WidgetIconView v: widgetViews) {
            if (v.getItemIcon().sameTagAs(item)) {
                view = v;
                v.removeFromWindow();
            }
        }
        if (view != null) {
            WidgetsService.widgetViews.remove(view);
        }

    }


    public void addWidgetView(ItemIcon itemIcon) {
        int xPercent;
        int yPercent = 9999;
        // Compass icons get 9999 for both coordinates. Others scale the stored location by density
        // and halve it: locationX 500 with density 3 gives (int)(5 * 3) / 2 = 7.
        if (itemIcon.isCompass()) {
            xPercent = 9999;
        } else {
            xPercent = (int) (itemIcon.getLocationX() / 100.0F * density) / 2;
            yPercent = (int) (itemIcon.getLocationY() / 100.0F * density) / 2;
        }
        WidgetIconView widgetIconView = new WidgetIconView(WidgetsService.instance, xPercent, yPercent);
        widgetIconView.setIcon(itemIcon, density);
        // Initial visibility comes from the icon's own shown state.
        updateDisplayedWidget(widgetIconView, widgetIconView.isIconShown());
        WidgetsService.widgetViews.add(widgetIconView);
    }


    final void updateFromPhone(String refList) {
        AppUtils.logValue(appContext, tag, "WidgetViewList.size() 1", WidgetsService.widgetViews.size());
        List<ItemIcon> tempItems = new ArrayList<>();
        List<ItemIcon> refItems;
        // An empty refList saves an empty item list, so the refresh removes every icon view.
        if (refList.equals("") == false) {
            refItems = AppUtils.getWidgetItemsForRefs(appContext, refList);
            List<ItemIcon> widgetGroupWidgets = AppUtils.getWidgetItems(appContext);
            Boolean found = false;
            for (ItemIcon item : refItems) {
                // Each item starts hidden and takes shown and enabled state from a stored item
                // with the same tag, so icons new to the list stay hidden.
                item.hide();
                for (ItemIcon itemmaster : widgetGroupWidgets) {
                    if (item.sameTagAs(itemmaster)) {
                        found = true;
                        item.setShown(itemmaster.isShown());
                        item.setEnabled(itemmaster.isEnabled());
                    }
                }
                tempItems.add(item);
            }
        }
        // Storage is written before the views are rebuilt from it.
        AppUtils.saveWidgetItems(appContext, tempItems);

        refreshWidgetViews();
        AppUtils.logValue(appContext, tag, "WidgetViewList.size() 2", WidgetsService.widgetViews.size());

    }


    private void updateDisplayedWidget(WidgetIconView view, Boolean visible) {
        AppUtils.logValue(appContext, tag, "updateOneDisplayedWidgets " + view.getItemIcon().getType(), visible);
        if (visible) {
            // If the view cannot show, the visibility is left unchanged.
            if (view.canShow()) {
                AppUtils.logValue(appContext, tag, "view.getItemIcon().isTime()", view.getItemIcon().isTime());
                view.setVisibility(View.VISIBLE);

            }
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }


    final void onScreenOff() {
        for (WidgetIconView icon : WidgetsService.widgetViews) {
        }
    }

    final void showIncomingNotification() {
    }

    final void updateOneWidgetFromPhone(String name) {
        ItemIcon widgetItem = new ItemIcon(appContext, name, false);
        List<ItemIcon> storedItems = AppUtils.getWidgetItems(appContext);
        List<ItemIcon> newItems = new ArrayList<>();
        Boolean found = false;
        // A stored item with the same tag is replaced in place by the new one carrying its copied
        // state; all others are copied unchanged.
        for (ItemIcon item : storedItems ) {
            if (item.sameTagAs(widgetItem)) {
                widgetItem.copyStateFrom(item);
                newItems.add(widgetItem);		//replace with modified item
                found = true;
            } else
                newItems.add(item);			//copy exiting widgets
        }
        // Example: a known name replaces the stored entry and its old view is removed, while an
        // unknown name is appended hidden; either way a new view is added after saving.
        if (found) {
            removeWidgetView(widgetItem);
        } else {
            widgetItem.hide();
            newItems.add(widgetItem);
        }

        AppUtils.saveWidgetItems(appContext, newItems);
        addWidgetView(widgetItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // running is cleared and the receiver removed; instance and the other statics still refer
        // to this service.
        WidgetsService.running = false;
    }

    public static void stopWidgetsService() {
        // Does nothing if no service instance has been set.
        if (WidgetsService.instance != null) {
            WidgetsService.instance.stopSelf();
        }
    }

}
