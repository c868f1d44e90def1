/*
 * Full-screen overlay that shows the current context-menu item from MyApp as a WidgetIconView and
 * can hide it after a delay. A "showwidget" broadcast on the "OverlayOneWidgetView" local action
 * calls updateWidget. That method builds a new widget only when the item's ref differs from
 * lastKey, and it schedules an auto-hide when the item's background color is zero or more, read as
 * seconds. Auto-hide goes through HideWidgetTask and two shared preferences, CloseOneWidgetView
 * and CloseOneWidgetViewTime, and ends in hideWidget, which clears lastKey.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralnerel.speed.link.actions.ItemIcon;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;

public class OverlayOneWidgetView extends RelativeLayout {

    protected WindowManager.LayoutParams layoutParams;
    private String logTag="OverlayOneWidgetView";
    private int layoutId;
    RelativeLayout rootLayout;
    RelativeLayout contentLayout;
    float size;
    WidgetIconView widget;
    /**
     * Ref of the item the widget shows; the empty string means no widget has been built, so there
     * is nothing to remove.
     */
    String lastKey="";

    private BroadcastReceiver receiver =  new OneWidgetReceiver(this);
    Context context;
    OverlayService service;

    public OverlayOneWidgetView(Context context, OverlayService service) {
        super(context);
        this.context=context;
        this.service=service;
        AppUtils.log(logTag,"OverlayOneWidgetView","OverlayOneWidgetView");
        setup();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("OverlayOneWidgetView"));
    }

    public void updateWidget() {
        ItemIcon item = MyApp.getContextMenuItem();
        // The item's color is set before the widget is built from it.
        item.setColor("#FCBD28");
        String key = item.getRef();

        // Rebuild the widget only when another item is shown
        if(!key.equals(lastKey)) {
            // Example: showing ref "a" after "b" removes b's widget first, while a first call,
            // with lastKey empty, removes nothing.
            if(!lastKey.equals("")) widget.removeFromWindow();
            lastKey = key;
            item.setParentType("OverlayOneWidgetView");

            widget = new WidgetIconView(TouchAreasService2.instance, 0, 0);
            widget.prepare();
            // The icon size is a third of the screen size: 900 gives 300.0.
            float scale = AppUtils.getScreenSize() / 3.0F;
            widget.setIconsize(scale);
            widget.init(context, item, AppUtils.getScreenSize());
            int backgroundcolor = item.getBackgroundColor();
            AppUtils.logInt(logTag, "showWidget delay", backgroundcolor);
            // The background color serves as the auto-hide delay in seconds; -1 or below schedules
            // nothing, so the widget stays.
            if (backgroundcolor > -1) {
                scheduleAutoHide(backgroundcolor);
            }
        } else {
            // The same item shown again keeps its widget but still schedules a fresh auto-hide.
            int backgroundcolor = item.getBackgroundColor();
            AppUtils.logInt(logTag, "showWidget delay", backgroundcolor);
            if (backgroundcolor > -1) {
                scheduleAutoHide(backgroundcolor);
            }
        }
    }

    public void scheduleAutoHide( int delay) {
        // Each call overwrites CloseOneWidgetViewTime; a pending HideWidgetTask hides only while
        // the flag is true and that stored value equals the timestamp it was given.
        AppUtils.putBooleanPref("CloseOneWidgetView", true);
        final String timestamp=AppUtils.getTimestamp();
        AppUtils.putStringPref("CloseOneWidgetViewTime", AppUtils.getTimestamp());
        // The delay is in seconds: 5 posts the task 5000 ms later on the Handler of the calling
        // thread's Looper.
        new Handler().postDelayed(new HideWidgetTask(this, timestamp), delay * 1000);
    }

    public void hideWidget() {
        // Clearing lastKey makes the next updateWidget build a widget even for the same item.
        lastKey="";
        if(widget!=null) widget.removeFromWindow();
        setVisibility(GONE);
    }

    protected void setupViews() {
        context=service;
        rootLayout = (RelativeLayout)findViewById(R.id.root);
        size = AppUtils.getOverlaySize(context);
        rootLayout.getLayoutParams().width=(int)size;
        rootLayout.getLayoutParams().height=(int)size;

        RelativeLayout onewidgetlayout = (RelativeLayout) LayoutInflater.from(MyApp.appContext).
                inflate(R.layout.overlay_onewidget, null, false);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The one-widget layout is centered inside the square root.
        lparams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        rootLayout.addView(onewidgetlayout,lparams);
        contentLayout = (RelativeLayout)rootLayout.findViewById(R.id.content);
    }

    protected void setup() {
        inflateLayout();
        attachToWindow();
        refreshVisibility();
    }

    protected void attachToWindow() {
        createLayoutParams();
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.addView(this, layoutParams);
        super.setVisibility(GONE);
    }

    public void refreshVisibility() {
        if (!shouldShow()) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            onShown();
        }

    }

    private void inflateLayout() {
        layoutId=R.layout.overlaysetup_layout;
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutId, this);
        setupViews();

    }

    public boolean shouldShow() {
            return true;
    }

    protected void onShown() {
    }

    private void createLayoutParams() {
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
    }


}
