/*
 * Base for overlay views that belong to an OverlayService and sit in their own window. The
 * constructor stores the layout id, notification id and offsets. It then calls init, which sets a
 * long-click listener, inflates the layout (calling onInflated then initLayout), builds window
 * parameters (calling onLayoutParamsReady) and adds the view hidden before refreshVisibility shows
 * it. Subclasses shape this through the empty hooks and isVisibleByDefault, isPersistent and
 * shouldApplyVisibility. Every setVisibility call also tells the service to post or stop the
 * foreground notification for this view's notification id.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public abstract class OverlayBaseView extends RelativeLayout implements OverlayTarget {

    protected WindowManager.LayoutParams layoutParams;
    private int notificationId = 0;
    private int layoutId;
    private int offsetX;
    private int offsetY;

    public OverlayBaseView(OverlayService service, int layoutId, int notificationId, int x, int y) {
        // Passing the service as the view's context is what lets getService cast it back; the
        // fields are set before init because the window parameters read the offsets and
        // setVisibility reads the notification id.
        super(service);
        this.layoutId = layoutId;
        this.notificationId = notificationId;
        this.offsetX = x;
        this.offsetY = y;
        init();
    }

    public OverlayService getService() {
        return (OverlayService)this.getContext();
    }

    public int getLayoutGravity() {
        return Gravity.TOP;
    }

    private void applyLayoutParams() {
        // 9999 for both offsets selects a fixed-size system overlay instead of a positioned window
        if((this.offsetX == 9999) & (this.offsetY == 9999) ) {
            // This window is 400 by 400 pixels, ignores touches and may extend past the screen
            // edges.
            this.layoutParams = new WindowManager.LayoutParams(400, 400, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
            this.layoutParams.gravity = this.getLayoutGravity();
        } else {
            // Otherwise the window wraps its content, takes no key focus, lets touches outside it
            // through and is placed by the offsets; with TOP gravity a y of 120 puts it 120 pixels
            // below the top edge.
            this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            this.layoutParams.gravity = this.getLayoutGravity();
            this.layoutParams.x = this.offsetX;
            this.layoutParams.y = this.offsetY;
        }

        // Runs before addView, so a subclass can still change layoutParams here.
        this.onLayoutParamsReady();
    }

    protected void onLayoutParamsReady() {
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(this.layoutId, this);
        this.onInflated();
        this.initLayout();
    }

    protected void onInflated() {
    }

    /**
     * Runs once the layout is inflated, still inside the constructor, so subclass fields with
     * initialisers are not set yet.
     */
    protected void initLayout() {
    }

    public boolean isVisibleByDefault() {
        return true;
    }

    protected void addToWindow() {
        this.applyLayoutParams();
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.addView(this, this.layoutParams);
        // Going through super keeps the overridden setVisibility, and with it the service
        // notification, out of the attach step.
        super.setVisibility(GONE);
    }

    protected void init() {
        this.setOnLongClickListener(new OverlayLongClickListener(this));
        this.inflateLayout();
        this.addToWindow();
        this.refreshVisibility();
    }

    /**
     * Makes the overlay show, or stay hidden, as isVisibleByDefault says, once it has been built.
     */
    public void prepare() {
        this.refreshVisibility();
    }

    /**
     * Takes the overlay off the window for good; onOverlayEnd runs before and onOverlayRemoved
     * after the removal.
     */
    public void destroy() {
        this.onOverlayEnd();
        this.removeFromWindow();
        this.onOverlayRemoved();
    }

    protected void onOverlayEnd() {
    }

    protected void onOverlayRemoved() {
    }

    public void removeFromWindow() {
        try {
            WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
            // removeView throws IllegalArgumentException for a view that is not attached, so
            // calling destroy twice only prints a stack trace.
            wm.removeView(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void refreshVisibility() {
        if(!this.isVisibleByDefault()) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            // onShown runs only on the visible path, after setVisibility has asked the service for
            // its notification.
            this.onShown();
        }
    }

    protected void onShown() {
    }

    /**
     * setVisibility passes the negation on: with the default true, showing posts a notification
     * with ongoing false, and hiding calls stopForeground(false), which leaves the notification in
     * place.
     */
    protected boolean isPersistent() {
        return true;
    }

    /**
     * Veto hook: returning false keeps the current visibility, while the notification calls still
     * happen.
     */
    protected boolean shouldApplyVisibility(int visibility) {
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        if(visibility == VISIBLE) {
            // The notification is updated on every call, even when visibility does not change;
            // hiding a view that is already GONE still stops the foreground notification, and
            // INVISIBLE takes that branch too.
            this.getService().showNotification(this.notificationId, !this.isPersistent());
        } else {
            this.getService().stopForegroundNotification(this.notificationId, !this.isPersistent());
        }

        if(this.getVisibility() != visibility && this.shouldApplyVisibility(visibility)) {
            super.setVisibility(visibility);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, move and up reach the hooks; ACTION_CANCEL and other actions go straight to
        // super.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.onTouchPress(event);
                break;
            case MotionEvent.ACTION_MOVE:
                this.onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                this.onTouchUp(event);
                break;
        }
        // The long click listener set in init makes the view long-clickable, so the super call
        // keeps the rest of the gesture coming and detects the long press.
        return super.onTouchEvent(event);
    }

    protected void onTouchPress(MotionEvent event) {
    }

    protected void onTouchMove(MotionEvent event) {
    }

    protected void onTouchUp(MotionEvent event) {
    }

    public boolean onLongPress() {
        return false;
    }

    @Override
    public boolean handleLongClick() {
        return this.onLongPress();
    }

    protected int getLeftOnScreen() {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        return location[0];
    }

    protected int getTopOnScreen() {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        return location[1];
    }
    }
