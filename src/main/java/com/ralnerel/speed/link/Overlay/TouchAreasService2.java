/*
 * Places touch areas on the screen as overlay windows, built from stored TouchArea records,
 * together with widget icon views for each area's swipe items. Most state is static and shared
 * between instance and static methods: widgetTouchAreas holds the current models, touchAreaViews
 * their views and widgetViews the icon views, and each icon view is tied to an area tag. start
 * needs the LaunchServicesActivity2 instance; without it the service asks that activity to start
 * with action "touch" and stops. Preload mode shows all areas, holds a screen wake lock and
 * selects areas as they change. updateWidgets compares the saved areas with the current ones and
 * rebuilds only those that changed.
 */
package com.ralnerel.speed.link.Overlay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.ralnerel.speed.link.actions.ItemIcon;
import com.ralnerel.speed.link.actions.SwipeItem;
import com.ralnerel.speed.link.actions.TouchArea;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.LaunchServicesActivity2;

import java.util.ArrayList;
import java.util.List;

public class TouchAreasService2 extends OverlayService {
	String logTag = "TouchAreasService";

	/**
	 * Shared by all the overlay views. Each layout helper replaces layoutParams just before a view
	 * is added.
	 */
	protected static WindowManager windowManager;
	protected static LayoutParams layoutParams;
	public static TouchAreasService2 instance;
	static Context appContext;
	static Activity activity;
	public static Boolean running = false;
	public static Boolean touchAreasShown = false;
	/**
	 * Set only through setPreloadMode. While true, all areas are shown, the wake lock is held, and
	 * updates select the area they touched.
	 */
	static Boolean preloadMode = false;
	float iconScale;
	static PowerManager powerManager;
	static PowerManager.WakeLock wakeLock;
	static ArrayList<TouchAreaView> touchAreas;
	static ArrayList<TouchAreaView> touchAreaViews;
	/**
	 * The models behind the current views. updateWidgets replaces the list, updateOneTouchArea
	 * appends to it, and findTouchAreaByTag searches it.
	 */
	static List<TouchArea> widgetTouchAreas;
	/**
	 * Icon views of every area, each tied to an area by its tag; shown, hidden and destroyed by
	 * that tag.
	 */
	static ArrayList<WidgetIconView> widgetViews;
	String lastMessageId = "0";
	Boolean shownAll = false;
	long lastTime = 0;

	@Override
	public void onCreate() {
		super.onCreate();

		AppUtils.logEvent(instance, logTag, "onCreate", "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		start();
		AppUtils.logEvent(instance, logTag, "TouchAreasService",
				"ServiceStarted");
		running = true;
		return START_STICKY;
	}

	private void start() {
		AppUtils.logEvent(instance, logTag, "start", "start");
		instance = this;
		appContext = this;
		AppUtils.logCheck(appContext, logTag,
				"LaunchServicesActivity.ctx == null",
				LaunchServicesActivity2.instance == null);
		if (LaunchServicesActivity2.instance == null) {
			AppUtils.sendAction(appContext, LaunchServicesActivity2.class,
					"action", "touch");
			stopService();
		} else {

			// The cached activity is refreshed whenever the launch activity instance has changed.
			if (activity != LaunchServicesActivity2.instance)
				activity = (Activity) LaunchServicesActivity2.instance;
			try {
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			} catch (NullPointerException e) {
				AppUtils.logEvent(instance, logTag, "NullPointerException",
						"NullPointerException");
				Log.e("AppOverlayService", "error info", e);
				AppUtils.saveBoolean(appContext, "StartingServiceOk", false);
				running = false;
				AppUtils.sendAction(appContext, LaunchServicesActivity2.class,
						"action", "touch");
			}
			// Read before any view is created, because createTouchArea scales positions by it.
			iconScale = AppUtils.getIconScale(appContext);

			powerManager = (PowerManager) appContext.getSystemService(POWER_SERVICE);

			widgetTouchAreas = AppUtils.loadTouchAreas(appContext);
			// A repeated start command first takes the views of the previous start off the screen.
			clearViews();
			touchAreaViews = new ArrayList<TouchAreaView>();
			touchAreaViews = createTouchAreas(widgetTouchAreas);
			// Fresh views start hidden and unselected.
			setShownAll(false);
			deselectAll();
			AppUtils.sendMessage(appContext, "LaunchServicesActivity",
					"Message", "slide");
			// The receiver is registered only on the successful path, once even when the start
			// command repeats; stopService and onDestroy unregister it regardless.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
			LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
					new IntentFilter("TouchAreasService"));

		}

	}

	/**
	 * A null list gives an empty list. Each area is built in non-widget mode, so its icons depend
	 * on the preload switch.
	 */
	private ArrayList<TouchAreaView> createTouchAreas(
			List<TouchArea> areas) {
		ArrayList<TouchAreaView> views = new ArrayList<TouchAreaView>();
		if (areas != null) {
			for (TouchArea ta : areas) {
				views.add(createTouchArea(ta, false));
			}
		}
		return views;
	}

	private TouchAreaView createTouchAreaForWidget(TouchArea touchArea) {
		return createTouchArea(touchArea, true);
	}

	/**
	 * Hiding also deselects every view and hides all widgets. touchAreasShown ends equal to shown,
	 * because it is written after hideAllWidgets clears it.
	 */
	public static void setShownAll(Boolean shown) {
		if (touchAreaViews != null) {
			for (TouchAreaView tav : touchAreaViews) {
				tav.setshown(shown);
				if (!shown) {
					tav.setselected(false);
				}
			}
		}
		if (!shown) {
			hideAllWidgets();
		}
		touchAreasShown = shown;
	}

	/**
	 * Widgets are made invisible, not destroyed, so showTouchArea can show them again.
	 */
	public static void hideAllWidgets() {
		if (widgetViews != null)
			for (WidgetIconView w : widgetViews) {
				w.setVisibility(View.INVISIBLE);
			}
		if (touchAreaViews != null)
			for (TouchAreaView tav : touchAreaViews) {
				tav.setWidgetsshown(false);
			}
		touchAreasShown = false;

	}

	public void deselectAll() {
		if (touchAreaViews != null) {
			for (TouchAreaView ta : touchAreaViews) {
				ta.setSelected(false);
			}
		}
	}

	/**
	 * Does nothing until a start has built touchAreaViews. Otherwise it destroys every area and
	 * widget view and leaves both lists empty, not null.
	 */
	public void clearViews() {
		if (touchAreaViews != null) {
			for (TouchAreaView ta : touchAreaViews) {
				ta.destroy();
			}
			touchAreaViews = new ArrayList<TouchAreaView>();

			if (widgetViews != null) {
				for (WidgetIconView w : widgetViews) {
					w.destroy();
				}
			}
			widgetViews = new ArrayList<WidgetIconView>();
		}
	}

	/**
	 * Turns preload mode on first if it is off, which shows all areas and takes the wake lock.
	 * Every view whose tag matches is then selected, all others are deselected, and that area's
	 * widgets are shown.
	 */
	public void selectTouchArea(String tag) {
		if (!preloadMode)
			setPreloadMode("1");
		for (TouchAreaView ta : touchAreaViews) {
			if (ta.getItemTouchAreaTag().equals(tag)){
				ta.setselected(true);
			}else{
				ta.setselected(false);
			}
		}
		showTouchArea(tag, false);
	}

	/**
	 * Each view is removed and added again with new layoutParams at its own x and y. A failure for
	 * one view is printed and the loop moves on.
	 */
	public void refreshTouchAreas() {
		for (TouchAreaView ta : touchAreaViews) {
			// The view's own coordinates position it.
			setLayoutPosition(ta.getViewX(), ta.getViewY());
			if (windowManager == null)
				windowManager = (WindowManager) appContext
						.getSystemService(WINDOW_SERVICE);
			try {
				windowManager.removeViewImmediate(ta);
				windowManager.addView(ta, layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void removeTouchArea(String tag) {
		// The loop runs backwards so that removing by index does not skip the next element. Every
		// view with the tag is destroyed.
		for (int i = touchAreaViews.size() - 1; i >= 0; i--) {
			TouchAreaView t = touchAreaViews.get(i);
			if (t.hasTag(tag)) {
				touchAreaViews.remove(i);
				t.destroy();
			}
		}
		removeWidgetViews(tag);
	}

	public void removeTouchAreaFor(TouchArea touchArea) {
		removeTouchArea(touchArea.getTag());

	}

	public void removeWidgetViews(String tag) {
		if (widgetViews != null) {
			for (int i = widgetViews.size() - 1; i >= 0; i--) {
				WidgetIconView ta = widgetViews.get(i);
				if (ta.hasTag(tag)) {
					widgetViews.remove(i);
					ta.destroy();
				}
			}
		}
	}

	/**
	 * Top-left gravity makes x and y offsets from the top-left corner; setCenteredLayout uses them
	 * as offsets from the centre instead.
	 */
	private void setLayoutPosition(int posx, int posy) {
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.TYPE_SYSTEM_ALERT,
				33620776,
				PixelFormat.TRANSPARENT);
		layoutParams.x = posx;
		layoutParams.y = posy;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
	}

	private static void setCenteredLayout(int posx, int posy) {
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.TYPE_SYSTEM_ALERT,
				33620776,
				PixelFormat.TRANSPARENT);
		layoutParams.x = posx;
		layoutParams.y = posy;
		layoutParams.gravity = Gravity.CENTER;
	}

	final void hideTouchAreas() {
		for (TouchAreaView ta : touchAreaViews) {
			setTouchAreaVisible(ta, false);
		}
	}

	private void setTouchAreaVisible(TouchAreaView ta, Boolean shown) {
		if (shown) {
			ta.setVisibility(View.VISIBLE);
		} else {
			ta.setVisibility(View.INVISIBLE);
		}
	}

	Boolean wakeLockHeld = false;

	/**
	 * The wake lock is created on first use, so powerManager must already be set by start.
	 * wakeLockHeld keeps acquire and release paired: repeating the same request does nothing.
	 */
	public void setWakeLockHeld(Boolean held) {
		if (wakeLock==null)
			wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bbbb");
		if (held & !wakeLockHeld) {
			wakeLockHeld = true;
			wakeLock.acquire();
		} else if (!held & wakeLockHeld) {
			AppUtils.logEvent(appContext, logTag, "wlToggle", "wlToggle");
			wakeLock.release();
			wakeLockHeld = false;
		}
	}

	/**
	 * Sorts every saved area against the current ones. One that overlaps a current area and counts
	 * as nested keeps its view; one that overlaps without nesting is rebuilt; one that overlaps
	 * none gets a new view. A current area that overlaps no saved area has its views removed. For
	 * example, with saved [A, B] and current [A2, C], where A is nested in A2 and B and C overlap
	 * nothing, A stays, B gets a view, C is removed, and the model becomes [A, B].
	 */
	public void updateWidgets(String tag) {
		AppUtils.logEvent(appContext, logTag, "updateWidgetsWithCheck", tag);
		hideAllWidgets();
		List<TouchArea> savedTA = AppUtils.loadTouchAreas(appContext);
		List<TouchArea> nestedTA = new ArrayList<TouchArea>();
		List<TouchArea> oTA = new ArrayList<TouchArea>();
		List<TouchArea> newTA = new ArrayList<TouchArea>();
		List<TouchArea> deletedWidgetTA = new ArrayList<TouchArea>();
		Boolean overlaps = false;
		Boolean contains = false;
		Boolean touchAreaContainsTA = false;

		for (TouchArea ta : savedTA) {
			contains = false;
			overlaps = false;
			touchAreaContainsTA = false;
			// overlaps is reassigned for each current area; contains and touchAreaContainsTA stay
			// set once any current area matches.
			for (TouchArea ota : widgetTouchAreas) {
				overlaps = ta.overlapsWith(ota);
				if (overlaps) {
					if (ta.isNested(ota)) {
						contains = true;
					} else {
						touchAreaContainsTA = true;
					}
				}
			}
			if (contains) {
				nestedTA.add(ta);
			} else if (touchAreaContainsTA) {
				oTA.add(ta);
			} else {
				// An area that overlaps no current area counts as new.
				newTA.add(ta);
			}
		}

		// get removed touch areas
		Boolean removed = true;
		for (TouchArea ta : widgetTouchAreas) {
			removed = true;
			for (TouchArea fta : savedTA) {
				if (ta.overlapsWith(fta)) {
					removed = false;
				}
			}
			if (removed) {
				deletedWidgetTA.add(ta);
			}
		}

		// remove deleted touch areas
		for (TouchArea ta : deletedWidgetTA) {
			removeTouchAreaFor(ta);
		}

		// remove overlapping touch areas before recreating them
		for (TouchArea ta : oTA) {
			removeTouchAreaFor(ta);
		}
		// The overlapping areas were removed just above, so here they come back as fresh views.
		touchAreaViews.addAll(createTouchAreas(oTA));
		nestedTA.addAll(oTA); // add overlapped to nestedTA
		touchAreaViews.addAll(createTouchAreas(newTA));
		nestedTA.addAll(newTA);
		// The new model lists nested, then overlapping, then new areas.
		widgetTouchAreas = nestedTA;
		if (oTA.size() + newTA.size() > 1){
			hideAllWidgets();
		}
		// In preload mode a single new area is selected; a tag other than "0" is then selected as
		// well, and that selection is the one left showing.
		if (preloadMode) {
			if (newTA.size() ==1)
			selectTouchArea(newTA.get(0).getTag());
			if(!tag.equals("0"))
				selectTouchArea(tag);
		}
	}

	/**
	 * Removes every view with the tag and reloads its stored record. If no record is found, the
	 * area stays off the screen. The reloaded area is built as a widget, so its icons are always
	 * created.
	 */
	public void updateOneTouchArea(String tag) {
		AppUtils.logEvent(appContext, logTag, "updateOneTouchArea", tag);
		hideAllWidgets();
		// remove touch area
		removeTouchArea(tag);
		// load touch area
		TouchArea ta = AppUtils.loadTouchArea(tag);
		if (ta != null) {
			// add touch area
			widgetTouchAreas.add(ta);
			touchAreaViews.add(createTouchAreaForWidget(ta));
		}
		if (preloadMode) {
			selectTouchArea(tag);
		}

	}

	public void setPreloadMode(String mode) {
		preloadMode = mode.equals("1");
		setShownAll(preloadMode);
		setWakeLockHeld(preloadMode);
	}

	public TouchAreaView createTouchArea(TouchArea ta, Boolean asWidget) {
		// Stored locations are percentages scaled by iconScale; for example 50 with iconScale
		// 800 gives 400.
		int posx = (int) ((ta.getLocationX() / 100.0F) * iconScale);
		int posy = (int) ((ta.getLocationY() / 100.0F) * iconScale);
		TouchAreaView touchAreaView = new TouchAreaView(instance, posx, posy);
		if (touchAreas == null)
			touchAreas = new ArrayList<TouchAreaView>();
		touchAreaView.setup(appContext, ta, iconScale, preloadMode);
		// Only an area that reports itself enabled is visible.
		setTouchAreaVisible(touchAreaView, touchAreaView.isTouchAreaEnabled());
		// Icons are built now if the preload switch is on or the area is a widget. The
		// "touchareawidgetsrady" flag records which case applied, so showTouchArea can build the
		// missing icons later.
		if (AppUtils.getBoolean("preloadhotspotwidgetsswitch", false) | asWidget) {
			setWidgetViewList(ta);
			AppUtils.putBoolean("touchareawidgetsrady" + ta.getTag(), true);
		} else {
			AppUtils.putBoolean("touchareawidgetsrady" + ta.getTag(), false);
		}
		return touchAreaView;

	}

	/**
	 * Compass items get 9999 for both column and row. Other items get half their scaled location:
	 * 50 with iconScale 800 gives 400 / 2 = 200.
	 */
	public void addWidgetForSwipe(TouchArea ta, ItemIcon si) {
		int col;
		int row;
		if(si.isCompass()){
			col = 9999;
			row = col;
		}else{
		col=(int) ((si
				.getLocationX() / 100.0F) * iconScale) / 2;
		row=(int) ((si
				.getLocationY() / 100.0F) * iconScale) / 2;
		}
		AppUtils.logValue(appContext,logTag,"addWidgetforSwipe x",col);
		AppUtils.logValue(appContext,logTag,"addWidgetforSwipe y",row);
		// add icon widget view
		WidgetIconView oneWidget = new WidgetIconView(instance, col, row);
		si.setColor("#FCBD28");
		oneWidget.enterEditMode();
		oneWidget.setIconsize(AppUtils.getIconSize()/4.7f);
		oneWidget.init(appContext, si,iconScale);
		oneWidget.setItemTouchArea(ta);

		// Outside preload mode the icon follows the selection of its area; in preload mode its
		// visibility is left as it is.
		if (!preloadMode) {
			setSwipeWidgetVisible(oneWidget, ta.isSelected());
		}
		if (widgetViews == null){
			widgetViews = new ArrayList<WidgetIconView>();
		}
		widgetViews.add(oneWidget);
	}

	private void setSwipeWidgetVisible(WidgetIconView widget, Boolean visible) {

		if (visible) {
			if (widget.canShow())
				widget.setVisibility(View.VISIBLE);
		} else {
			widget.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Builds the area's icons first if the ready flag says they were not built. Only the enabled
	 * icons of this tag are shown; all others are hidden. The matching icons are then re-added at
	 * centred positions.
	 */
	public void showTouchArea(String tag, Boolean showWidgets){
		if(!AppUtils.getBoolean("touchareawidgetsrady"+tag,false)){
			setWidgetViewList(findTouchAreaByTag(tag));
		}
		if (widgetViews != null){
			for (WidgetIconView w : widgetViews) {
				// The non-short-circuit & calls isIconEnabled on every widget, not only on the
				// matching ones.
				if (w.getItemTouchAreaTag().equals(tag) & w.isIconEnabled()){
					w.setVisibility(View.VISIBLE);
				}else{
					w.setVisibility(View.INVISIBLE);
				}
			}
		}
		updateWidgetVisibility(tag);
		if(preloadMode){
			setShownAll(true);
		}
	}

	/**
	 * Each swipe item of the area adds one icon to widgetViews, after the area's layout has been
	 * refreshed.
	 */
	private void setWidgetViewList(TouchArea ta) {
		// A null area (a tag not among the current areas) builds nothing.
		if (ta != null) {
			AppUtils.logDebug(logTag, "setWidgetViewList", ta.getTag());
			if (widgetViews == null){
				widgetViews = new ArrayList<WidgetIconView>();
			}
			ta.refreshLayout();
			for (SwipeItem el : ta.getSwipeItems()) {
				AppUtils.logDebug(logTag, "setWidgetViewList el.getitemIcon().gettype()",
						el.getSwipeIcon().getType());
				addWidgetForSwipe(ta, el.getSwipeIcon());
			}
			AppUtils.logDebug(logTag, "setWidgetViewList done", ta.getTag());
		}
	}

	/**
	 * Each icon with the tag is removed and added again with centred layoutParams at its own
	 * position.
	 */
	public static void updateWidgetVisibility(String tag) {
		if (windowManager == null)
			windowManager = (WindowManager) appContext
					.getSystemService(WINDOW_SERVICE);
		if (widgetViews != null)
			for (WidgetIconView w : widgetViews) {
				if (w.hasTag(tag)) {
					setCenteredLayout(w.getViewX(), w.getViewY());
					windowManager.removeViewImmediate(w);
					windowManager.addView(w, layoutParams);
				}
			}
	}

	/**
	 * Every widget gets the message, whatever its tag.
	 */
	public void sendMessageToWidgets(String message, String data) {
		if (widgetViews != null)
			for (WidgetIconView w : widgetViews) {
				w.handleMessage(appContext, message, data);
			}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The views are destroyed before the wake lock is released and the receiver is
		// unregistered.
		clearViews();
		if (wakeLockHeld)
			setWakeLockHeld(false);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		running = false;

	}

	private BroadcastReceiver receiver = new TouchAreasServiceReceiver(this);

	/**
	 * When several areas share a tag, the last one wins. If none matches, the result is null.
	 */
	final TouchArea findTouchAreaByTag(String tag){
		TouchArea fta = null;
		for (TouchArea ta :  widgetTouchAreas) {
			if(ta.getTag().equals(tag)){
				fta = ta;
			}
		}
		return fta;
	}
	
	/**
	 * Uses the static instance and appContext from start; before any start has set instance, it
	 * does nothing.
	 */
	public void stopService() {
		if (instance != null) {
			LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
			instance.stopSelf();
		}
	}
}
