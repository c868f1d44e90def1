/*
 * Overlay view that shows one ItemIcon inside the container layout and refreshes it on local
 * broadcasts. Construction registers a WidgetMessageReceiver for the "OneWidgetView" action, and
 * removeFromWindow unregisters it; the receiver passes "updatewidgets" payloads to handleMessage,
 * which rebuilds the icon when the message matches this icon. initLayout must have found the
 * container before setIcon or setupIcon add the built icon view to it and size the container from
 * iconSize; refreshIcon later swaps in a new view of the same item.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnerel.speed.link.actions.ItemIcon;
import com.ralnerel.speed.link.actions.TouchArea;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.R;

public class WidgetIconView extends OverlayBaseView {
    /**
     * Shared by all instances and reassigned by initLayout and init; registering the receiver in
     * the constructor and removing it both use whatever value it holds at that moment.
     */
    static Context appContext;
    RelativeLayout iconView;
    RelativeLayout container;
    ItemIcon itemIcon;
    TouchArea touchArea;
    RelativeLayout innerView;
    /**
     * 0 means not yet computed: setIcon and setupIcon compute it only then, so a value from
     * setIconsize or an earlier call is kept.
     */
    float iconSize = 0;
    int viewX;
    int viewY;
    String tag;
    Boolean displayed;
    String logTag = "OneWidgetView";
    /**
     * Must be set through enterEditMode before setIcon or setupIcon for the padding and background
     * to be applied; refreshIcon does not reapply them and keeps the container's current ones.
     */
    Boolean inEditMode = false;

    private BroadcastReceiver messageReceiver = new WidgetMessageReceiver(this);

    public WidgetIconView(OverlayService context, int x, int y) {
        super(context, R.layout.widgeticon_layout, 1, x, y);
        viewX = x;
        viewY = y;
        // Each view starts with its own generated id; setTag can replace it.
        tag = AppUtils.generateId();
        LocalBroadcastManager.getInstance(appContext).registerReceiver(messageReceiver, new IntentFilter("OneWidgetView"));
    }
    /**
     * Size passed to the last setIcon or setupIcon; refreshIcon rebuilds with it.
     */
    float size;

    /**
     * Overloads View.setTag(Object): a String argument selects this method, which sets only the
     * field and not the view tag.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getViewX() {
        return viewX;
    }

    public int getViewY() {
        return viewY;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getLayoutGravity() {
        return Gravity.CENTER;
    }

    public void setContainerX(int x) {
        container.setX(-10);
    }

    @Override
    protected void initLayout() {
        appContext = WidgetsService.appContext;
        container = (RelativeLayout) findViewById(R.id.icone);
    }

    public void setDisplayed(Boolean displayed) {
        this.displayed = displayed;
    }

    @Override
    protected void onOverlayRemoved() {

    }

    /**
     * A view taken off the window is never added again, so its receiver goes with it.
     */
    @Override
    public void removeFromWindow() {
        super.removeFromWindow();
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(messageReceiver);
    }

    public String getref() {
        return itemIcon.getRef();
    }

    public ItemIcon getItemIcon() {
        return itemIcon;
    }

    public TouchArea getItemTouchArea() {
        return touchArea;
    }

    public String getItemTouchAreaTag() {
        return touchArea.getTag();
    }

    public Boolean hasTag(String tag) {
        return touchArea.getTag().equals(tag);
    }

    public void setItemTouchArea(TouchArea touchArea) {
        this.touchArea = touchArea;
    }

    public Boolean isIconEnabled() {
        return itemIcon.isEnabled();
    }

    public Boolean canShow() {
        return  true;
    }

    public void setshown(Boolean shown) {
        itemIcon.setShown(shown);
    }

    public Boolean isIconShown() {
        return itemIcon.isShown();
    }

    public void setenabled(Boolean enabled) {
        itemIcon.setEnabled(enabled);
    }

    public void enterEditMode() {
        inEditMode = true;
    }

    /**
     * Sets the shared context before setupIcon uses it to build the view.
     */
    public void init(Context context, ItemIcon i, float size) {

        appContext = context;
        setupIcon(i, size);
    }

    /**
     * When true, the view becomes visible, because canShow always returns true. When false,
     * it becomes invisible.
     */
    public void updateVisibility(Boolean setlocation) {
        if (setlocation) {
            if (canShow()) {
                AppUtils.logValue(appContext, logTag, "view.getItemIcon().isTime()", getItemIcon().isTime());
                setVisibility(View.VISIBLE);
            }
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes every child of the container and builds a fresh view of the same item with
     * buildWidgetView and size; the container's layout params stay as they were.
     */
    public void refreshIcon() {
        AppUtils.logContext(appContext, logTag, "updatequicksetting", "OneWidgetView");
            container.removeAllViews();
            iconView = itemIcon.buildWidgetView(appContext,size, false, this);
            innerView = (RelativeLayout) iconView.findViewById(R.id.r2);
            iconView.setTag(1);
            innerView.setTag(1);
            container.addView(iconView);
    }

    public void setIconsize(float size) {
        iconSize = size;
    }

    /**
     * Id of the last broadcast WidgetMessageReceiver accepted, used to drop an immediate repeat.
     */
    String lastId;

    public void setIcon(ItemIcon i, float size) {
        this.itemIcon = i;
        this.size = size;
        iconView = i.buildWidgetView(appContext, size, false, this);
        innerView = (RelativeLayout) iconView.findViewById(R.id.r2);
        iconView.setTag(Integer.valueOf(1));
        innerView.setTag(Integer.valueOf(1));
        if (inEditMode) {
            container.setPadding(5, 5, 5, 5);
            container.setBackgroundResource(R.drawable.blackroundbackground);
        }
        container.addView(iconView);
        if (iconSize == 0.0f) {
            // Example: size 400 and location size 50 give 400 * 0.18 * 50 / 100 = 36; a shown icon
            // is cut to 70%, 25.2, which the casts below turn into 25 pixels.
            iconSize = size * 0.18f * i.getLocationSize() / 100;
            if (i.isShown()) {
                iconSize = iconSize * 0.7f;
            }
        }
        // Compass icons let the container fill its parent and size only the inner image p to an
        // iconSize square; other icons get a square container of iconSize.
        if (i.isCompass()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ImageView p = (ImageView) iconView.findViewById(R.id.p);
            p.getLayoutParams().height = (int) iconSize;
            p.getLayoutParams().width = (int) iconSize;
            container.setLayoutParams(params);
            container.requestLayout();

        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) iconSize, (int) iconSize);
            container.setLayoutParams(params);
            container.requestLayout();
        }
    }

    public void setupIcon(ItemIcon i, float size) {
        AppUtils.log(logTag, "setWidget2 itemIcon.getcoloriconString", i.getIconColorString());
        this.itemIcon = i;
        this.size = size;
        // The auto-size view is built from iconSize as it stands on entry, before the block below
        // computes it; with iconSize still 0 it gets 0, so setIconsize must run first for a
        // nonzero size.
        iconView = i.buildWidgetAutoSizeView(appContext, iconSize * 0.8f, this);
        innerView = (RelativeLayout) iconView.findViewById(R.id.r2);
        iconView.setTag(1);
        innerView.setTag(1);
        if (inEditMode) {
            container.setPadding(5, 5, 5, 5);
            container.setBackgroundResource(R.drawable.blackroundbackground);
        }
        container.addView(iconView);
        if (iconSize == 0.0f) {
            iconSize = size * 0.18f * i.getLocationSize() / 100;
            if (i.isShown()) {
                iconSize = iconSize * 0.7f;
            }
        }
        if (i.isCompass()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ImageView p = (ImageView) iconView.findViewById(R.id.p);
            p.getLayoutParams().height = (int) iconSize;
            p.getLayoutParams().width = (int) iconSize;
            container.setLayoutParams(params);
            container.requestLayout();

        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) iconSize, (int) iconSize);
            container.setLayoutParams(params);
            container.requestLayout();
        }
    }

    /**
     * The switch and the if chain test msg separately, but all message names differ, so at most
     * one branch acts. "updateref" matches by item tag, "itemactiontag" by action key,
     * "updateWidgetbyType" by type, and "WidgetGroupView" by ref, where an empty val matches every
     * widget-group icon.
     */
    public void handleMessage(Context context, String msg, String val) {

        switch (msg) {
            case "hideall":
                updateVisibility(false);
                break;
            case "updateref":
                if (itemIcon.getTag().equals(val)) {
                    refreshIcon();
                }
                break;
            default:
                break;
        }
        if (msg.equals("updatesmartgroups")) {
            if (itemIcon.isShortcut() && itemIcon.getShortCut().isSmartGroup()) {
                refreshIcon();
            }
        } else if (msg.equals("itemactiontag")) {
            if (itemIcon.isAction()) {
                AppUtils.logContext(context, logTag, "updateItemActionbyTag el.getitemAction().getTag()", itemIcon.getAction().getActionKey());
                // The action key is compared with the sent value, as ItemPanel does.
                if (itemIcon.getAction().getActionKey().equals(val)) {
                    refreshIcon();
                }
            }
        } else if (msg.equals("updateWidgetbyType")) {
            if (itemIcon.getType().equals(val)) {
                refreshIcon();
            }
        } else if (msg.equals("WidgetGroupView") && (itemIcon.isWidgetGroup())&(itemIcon.getRef().equals(val)|val.equals(""))) {
            refreshIcon();
        }
    }
}
