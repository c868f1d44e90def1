/*
 * Builds and manages the floating widget views for the first panel of a page set. The constructor
 * creates the views up front when the "preloadwidgetsswitch" preference is on (default true). It
 * also registers with the default EventBus so AreaSetting events can toggle visibility.
 * createViews must run before setVisible or refreshViews have any effect, since both check
 * populated, and new views start hidden (GONE).
 */
package com.ralnerel.speed.link.actions;

import android.content.Context;
import android.view.View;

import com.ralnerel.speed.link.Overlay.OverlayService;
import com.ralnerel.speed.link.Overlay.WidgetIconView;
import com.ralnerel.speed.link.actions.events.AreaSetting;
import com.ralnerel.speed.smartwearapp.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ItemWidgetController {

	ArrayList<WidgetIconView> widgetViews;
	private String logTag = "ItemWidgetViewList";
	/**
	 * Set only by createViews; it guards the methods that iterate widgetViews without a null
	 * check.
	 */
	public Boolean populated = false;
	public Boolean visible = false;
	ItemPageSet widgetGroup;
	float scale;

	public ItemWidgetController(OverlayService service, ItemPageSet group) {
		widgetGroup = group;
		releaseIcons();

		Boolean ok = AppUtils.getBooleanPref("preloadwidgetsswitch", true);
		ok = ok | hasActiveIcon();
		if (ok) { 
			createViews(service);
		}

		EventBus.getDefault().register(this);
	}

	public void createViews(OverlayService service) {
		widgetViews = new ArrayList<WidgetIconView>();
		this.scale = AppUtils.getScale(service);
		AppUtils.logString(logTag, "setViews WidgetGroup", widgetGroup.getRef());

		AppUtils.logString(logTag, "setViews WidgetPanel", widgetGroup.getItemPanels().get(0).getRef());
		List<ItemIcon> items = getItems();
		if (items != null) {
			for (ItemIcon item : items) {
				addView(service, item);
			}
		}
		populated = true;
	}
	@Subscribe
	public void onEvent(AreaSetting setting) {
		if (setting.getLabel().equals(logTag) && hasItemNamed(setting.lookupValue("ItemIcon"))) {

			switch (setting.lookupValue("Action")) {				
			case "setVisibility":
				setVisible(setting.lookupFlag("Visible"));
				break;
			default:
			}
		}
	}


	public void releaseIcons() {
		if (widgetViews != null) {
			for (WidgetIconView v : widgetViews) {
				v.getItemIcon().dismissNotif();
			}
		}
	}

	/**
	 * True if any view's icon reports isTime.
	 */
	public Boolean hasActiveIcon() {
		Boolean result = false;
		if (widgetViews != null) {
			for (WidgetIconView v : widgetViews) {
				result = v.getItemIcon().isTime() ? true : result;
			}
		}
		return result;
	}

	public void updateWidgets(Context context, String action, String text) {
		if (widgetViews != null) {
			for (WidgetIconView v : widgetViews) {
				v.handleMessage(context, action, text);
			}
		}
	}

	public ItemPageSet getWidgetGroup() {
		return widgetGroup;
	}

	public ItemPanel getWidgetPanel() {
		return widgetGroup.getItemPanels().get(0);
	}

	public List<ItemIcon> getItems() {
		return getWidgetPanel().getItems();
	}

	public Boolean isGroup(String name) {
		return widgetGroup.getRef().equals(name);
	}

	public int getViewCount() {
		return widgetViews.size();
	}

	/**
	 * Shows or hides every view and sets the page set's enabled state to match. Before createViews
	 * has run it does nothing and leaves visible unchanged.
	 */
	public void setVisible(Boolean vis) {
		AppUtils.logBoolean(logTag, "setVisibility visible", vis);
		if (populated) {
			for (WidgetIconView v : widgetViews) {
				widgetGroup.setAllEnabled(vis);
				if (vis) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}
			}
			visible = vis;
		}
	}

	public String getPanelName() {
		return getWidgetPanel().getRef();
	}

	/**
	 * Matches icons by ref, on the first panel only.
	 */
	public Boolean hasItemNamed(String aName) {
		Boolean result = false;
		for (ItemIcon i : getItems()) {
			result = i.getRef().equals(aName) ? true : result;
		}
		return result;
	}

	public void refreshViews() {
		if (populated) {
			for (WidgetIconView v : widgetViews) {
				v.removeFromWindow();
			}
		}
	}


	/**
	 * The icon location is read as a percentage of scale and then halved: locationX 25 with scale
	 * 1080 gives (int)(270.0) / 2 = 135. Compass icons skip this and get the fixed 9999 position.
	 * On a lock display y is moved down by 20 dp, and each view is added hidden.
	 */
	public void addView(OverlayService service, ItemIcon icon) {
		int x;
		int y;
		if (icon.isCompass()) {
			x = 9999;
			y = 9999;
		} else {
			x = (int) (icon.getLocationX() / 100F * scale) / 2;
			y = (int) (icon.getLocationY() / 100F * scale) / 2;
			
			Boolean lockdisplay = AppUtils.isLockDisplay();
			if (lockdisplay) {
				y = y + AppUtils.dpToPx(service, 20);
			}
		}
		WidgetIconView view = new WidgetIconView(service, x, y);
		view.setIcon(icon, scale);
		view.setVisibility(View.GONE);
		widgetViews.add(view);
	}

}
