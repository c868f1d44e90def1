/*
 * Puts a full-screen overlay window on screen for an action described by a StringBox, whose second
 * message names the overlay. The constructor runs setup, which inflates the shared overlaysetup
 * layout, makes the root square at the overlay size, adds the view to the window manager hidden
 * and then makes it visible. Only after that does it register a receiver on the
 * "OverlayActivityView" local action. A "stop" broadcast then unregisters that receiver, removes
 * the window (applying brightness first when the overlay is "SetBrightness") and closes the
 * current activity through MyApp.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;

public class OverlayActivityView extends RelativeLayout implements View.OnTouchListener {

    protected WindowManager.LayoutParams layoutParams;
    private String logTag="OverlayActivityView";
    private int layoutId;
    RelativeLayout rootLayout;
    float size;
    Boolean active=false;
    Boolean shown=true;
    String overlayName;
    StringBox data;
    /**
     * Registered on the local "OverlayActivityView" action in the constructor; stop(), the only
     * caller of removeFromWindow, unregisters it.
     */
    private BroadcastReceiver receiver =  new ActivityViewReceiver(this);
    Context context;

    public OverlayActivityView(Context context, StringBox sbox) {
        super(context);
        this.context=context;
        // overlayName must be set before setup(), because inflateView and onTouchEvent switch on
        // it.
        overlayName = sbox.getSecondMessage();
        data=sbox;
        AppUtils.log(logTag,"OverlayActivityView","OverlayActivityView");
        setup();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("OverlayActivityView"));
    }

    protected void inflateView() {
        AppUtils.log(logTag, "onInflateView overlayname", overlayName);
        // The context is the service that built this view, so later calls such as the brightness
        // apply use the service.
        context = getContext();
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        size = AppUtils.getOverlaySize(context);
        // Width and height both take the overlay size, truncated to whole pixels, so 240.7 becomes
        // 240.
        rootLayout.getLayoutParams().width = (int) size;
        rootLayout.getLayoutParams().height = (int) size;
        switch (overlayName) {
            case "flashmessage":
                break;
            default:
                break;
        }
    }

    /**
     * Marks the overlay inactive, and for the "SetBrightness" overlay also applies the brightness
     * through the view's context; removeFromWindow calls this, so stop() triggers it too.
     */
    public void dismiss() {
        active = false;
        if (overlayName.equals("SetBrightness")) {
            AppUtils.applyBrightness(context);
        }
    }
    public void stop() {
        // The receiver is unregistered first, so a second "stop" broadcast cannot reach a view
        // that is already being removed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        removeFromWindow();
        MyApp.closeCurrentActivity();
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
        // Goes through super so the view starts GONE without side effects; refreshVisibility then
        // decides the real state.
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
        inflateView();
    }

    public boolean shouldShow() {
            return true;
    }

    protected void onShown() {
    }

    private void createLayoutParams() {
        // MATCH_PARENT in both directions covers the screen; FLAG_NOT_TOUCH_MODAL lets touches
        // outside the window's bounds go to the windows behind it.
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
    }

    public void removeFromWindow() {
        this.dismiss();

        // removeView throws IllegalArgumentException when the view is not attached, so a repeated
        // removal only prints a stack trace; dismiss has already run either way.
        try {
            WindowManager wm = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppUtils.log(logTag, "onTouch", "onTouch");
        // Returning false leaves the event unconsumed.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppUtils.logInt(logTag, "onTouchEvent", event.getActionMasked());
        // Every overlayName, listed or not, reaches the same super call, so touches get the
        // standard RelativeLayout handling.
        switch (overlayName) {
            case "SetTimer":
            case "flashmessage":
            case "SetTimeOut":
            default:
                return super.onTouchEvent(event);
        }
    }
}
