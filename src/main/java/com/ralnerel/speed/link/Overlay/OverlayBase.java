package com.ralnerel.speed.link.Overlay;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Overlay view of SlideViewService2: it inflates its layout and adds itself to the service's
 * window at construction, and each change of visibility also drives the service's foreground
 * notification. Touches reach the touch hooks while the view is touchable.
 */
public abstract class OverlayBase extends RelativeLayout {

    private int notificationId;

    public OverlayBase(android.app.Service service, int layoutId, int notificationId) {
        super(service);
        this.notificationId = notificationId;
        initialize();
        LayoutInflater.from(service).inflate(layoutId, this);
        setOnLongClickListener(new LongClickForwarder(this));
        // The service's window manager and layout params must be set up before any view is built.
        android.view.WindowManager.LayoutParams params = isV1() ? SlideViewService.layoutParams : SlideViewService2.layoutParams;
        params.gravity = getGravity();
        windowManager().addView(this, params);
    }

    /** The older SlideViewService builds the same views, with its own window statics. */
    private boolean isV1() {
        return getContext() instanceof SlideViewService;
    }

    private android.view.WindowManager windowManager() {
        return isV1() ? SlideViewService.windowManager : SlideViewService2.windowManager;
    }

    public SlideViewService2 getService() {
        return (SlideViewService2) getContext();
    }

    protected void initialize() {
    }

    protected void onHide() {
    }

    protected void onTouchDown(MotionEvent event) {
    }

    protected void onSwipeMove(MotionEvent event) {
    }

    protected void onTouchUp(MotionEvent event) {
    }

    public boolean isTouchable() {
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (isV1()) ((SlideViewService) getContext()).startForegroundWithDefault(notificationId, false);
            else getService().startForegroundNotification(notificationId, false);
        } else {
            if (isV1()) ((SlideViewService) getContext()).stopForegroundService(notificationId, true);
            else getService().stopForegroundNotification(notificationId, true);
            onHide();
        }
        super.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchable()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onSwipeMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp(event);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Removes the view from the window; a view that is not attached is left as it is.
     */
    public void destroy() {
        try {
            windowManager().removeView(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the content and takes the view off the window, before a new view replaces it.
     */
    public void clear() {
        removeAllViews();
        destroy();
    }
}
