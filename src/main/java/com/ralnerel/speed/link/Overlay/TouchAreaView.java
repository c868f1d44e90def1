/*
 * Overlay view that draws one TouchArea and turns finger gestures on it into swipe launches. setup
 * attaches the area after initLayout has found iconLayout, adds the area's own view and paints the
 * background; most other methods read touchArea and so need setup first. A gesture runs press,
 * move, up: onTouchPress saves the start point, takes the area's swipe items and sets the shared
 * flags, onTouchMove narrows that candidate list and raises the long, lateral and corner flags,
 * and onTouchUp launches the chosen item. These three act only while MyApp.notifEnabled is set,
 * and a long press opens or closes the area's widgets activity.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ralnerel.speed.link.actions.SwipeItem;
import com.ralnerel.speed.link.actions.TouchArea;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;

import java.util.ArrayList;

public class TouchAreaView extends OverlayBaseView {

    /**
     * Shared by every instance; initLayout sets it from TouchAreasService2 and setup overwrites it
     * with the context passed in, so the last call wins for all views.
     */
    static Context appContext;
    RelativeLayout iconLayout;
    TouchArea touchArea;
    RelativeLayout areaView;
    int viewX;
    int viewY;
    /**
     * Only stored by setDisplayed; nothing in this class reads it.
     */
    Boolean displayed;
    /**
     * Tracks whether onLongPress has opened the widgets activity, so the next long press closes it
     * instead.
     */
    Boolean widgetsShown = false;
    /**
     * Size given to setup; gesture offsets are divided by it and multiplied by 100, giving
     * distances in percent of that size.
     */
    float scale;

    private String logTag = "";

    private BroadcastReceiver messageReceiver = new TouchAreaMessageReceiver(this);

    public TouchAreaView(OverlayService context, int x, int y) {
        super(context, R.layout.widgeticon_layout, 1, x, y);
        viewX = x;
        viewY = y;
    }

    public int getViewX() {
        return viewX;
    }

    public int getViewY() {
        return viewY;
    }

    @Override
    public int getGravity() {
        return Gravity.TOP | Gravity.LEFT;
    }

    @Override
    public int getLayoutGravity() {
        return Gravity.TOP | Gravity.LEFT;
    }

    public String getItemTouchAreaTag() {
        return touchArea.getTag();
    }

    public Boolean hasTag(String tag) {
        return touchArea.getTag().equals(tag);
    }

    @Override
    protected void initLayout() {
        appContext = TouchAreasService2.appContext;
        iconLayout = (RelativeLayout) findViewById(R.id.icone);
    }

    public void setDisplayed(Boolean displayed) {
        this.displayed = displayed;
    }

    /**
     * Stores the selection on the touch area when there is one, but repaints only while the area
     * is shown, yellow for selected and white otherwise; a hidden area keeps its transparent
     * background.
     */
    public void setselected(Boolean select) {
        if (isShowing()) {
            if (select) {
                iconLayout.setBackgroundColor(Color.YELLOW);
            } else {
                iconLayout.setBackgroundColor(Color.WHITE);
            }
        }
        if (touchArea!=null) touchArea.setSelected(select);
    }

    public void updateBackground() {
        if (touchArea != null) {

            if (isShowing()) {
                if (touchArea.isSelected()) {
                    iconLayout.setBackgroundColor(Color.YELLOW);
                } else {
                    iconLayout.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

    public TouchArea getItemTouchArea() {
        return touchArea;
    }

    public Boolean isTouchAreaEnabled() {
        return touchArea.isEnabled();
    }

    /**
     * Hiding paints the layout fully transparent ("#00000000" has zero alpha). Showing repaints by
     * selection through updateBackground, or plain yellow when no touch area is set yet.
     */
    public void setshown(Boolean shown) {
        if (touchArea!=null) touchArea.setShown(shown);
        if (!shown) {
            iconLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
        else
        {
            if (touchArea!=null) {
                updateBackground();
            }
            else
            {
                iconLayout.setBackgroundColor(Color.YELLOW);
            }
        }
    }

    public void setWidgetsshown(Boolean shown) {
        widgetsShown = shown;
    }

    public void setshownStatus(Boolean shown) {
        touchArea.setShown(shown);
    }

    public Boolean isShowing() {
        return touchArea.isShown();
    }

    public void setenabled(Boolean enabled) {
        touchArea.setEnabled(enabled);
    }

    /**
     * Must run after initLayout, since it adds the area's view to iconLayout. The area view starts
     * INVISIBLE and tagged 1; the shown state is stored before updateBackground because
     * updateBackground paints only when the area is shown.
     */
    public void setup(Context context, TouchArea touchArea, float size, Boolean shown) {
        this.touchArea = touchArea;
        scale = size;
        appContext = context;
        areaView = touchArea.createView(context, size);
        areaView.setTag(1);
        areaView.setVisibility(INVISIBLE);
        iconLayout.addView(areaView);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        iconLayout.setLayoutParams(layoutParams);
        iconLayout.requestLayout();
        setshownStatus(shown);
        updateBackground();
    }

    @Override
    protected void onOverlayEnd() {
    }

    /**
     * Gesture state written by onTouchPress and read by onTouchMove and onTouchUp: the start
     * point, which feedback flags have fired during this gesture, the two permission flags
     * computed from the area's swipe items, and the candidates still in play.
     */
    int downX;
    int downY;
    Boolean longVibrated = false;
    Boolean cornerVibrated = false;
    Boolean lateralVibrated = false;
    Boolean clickable;
    Boolean onlyShortAllowed;
    Boolean lateralAllowed;
    ArrayList<SwipeItem> touchedWidgets;

    @Override
    protected void onTouchUp(MotionEvent event) {
        if (MyApp.notifEnabled) {
            SwipeItem tempSwipe = null;
            // offset from the press point, relative to the view scale
            int X = (int) ((downX - (int) event.getX()) / scale * 100);
            // Worked example: downX 200, release x 150, scale 50 gives (200 - 150) / 50 * 100 =
            // 100; for Y, downY 300, y 330, scale 60 gives -50, so moving down yields negative
            // values. The int difference is divided by a float, so nothing is truncated before
            // scaling.
            int Y = (int) ((downY - (int) event.getY()) / scale * 100);
            // Longest length seen so far among non-corner items that are swiping out; since it
            // starts at 0, an item of length 0 is never picked.
            int farSwipeDist = 0;
            // longest swipe wins; corner swipes only count once the lateral vibration fired
            for (int i = 0; i < touchedWidgets.size(); i++) {
                SwipeItem swipe = touchedWidgets.get(i);
                // A non-corner swipe replaces the current pick only if it is strictly longer, so
                // the first of equal lengths wins. A corner swipe overrides whenever cornerVibrated
                // is set, and the last such corner wins.
                if (swipe.isSwipingOut(appContext, X, Y)) {
                if (!swipe.isCorner()) {
                    if (swipe.getLength() > farSwipeDist) {
                            farSwipeDist = swipe.getLength();
                            tempSwipe = swipe;
                    }
                }
                else
                {
                    if (cornerVibrated) {
                        tempSwipe = swipe;
                    }
                }
                }
            }
            // At most one item launches per gesture; with no match, the release is only logged.
            if (tempSwipe != null) {
                AppUtils.log(logTag, " tempSwipe.Launch", " tempSwipe.Launch");
                tempSwipe.launch(appContext);
            }
        }
        AppUtils.log(logTag, "onTouchEvent_Up", "onTouchEvent_Up");
    }

    @Override
    protected void onTouchMove(MotionEvent event) {
        if (MyApp.notifEnabled) {
            int X = (int) ((downX - (int) event.getX()) / scale * 100);
            int Y = (int) ((downY - (int) event.getY()) / scale * 100);
            // Distance from the press point in percent of scale; at 15 or below the list and flags
            // are left alone, e.g. X 9 and Y 12 give exactly 15 and change nothing.
            final float dst = Math.abs((float) Math.sqrt(X * X + Y * Y));
            ArrayList<SwipeItem> newTouchedWidget = new ArrayList<SwipeItem>();
            if (dst > 15) {
                // Items that no longer report isSwiped are left out of the new list, and since
                // that list replaces touchedWidgets, they stay out for the rest of the gesture.
                for (int i = 0; i < touchedWidgets.size(); i++) {
                    SwipeItem swipe = touchedWidgets.get(i);
                    if (swipe.isSwiped(appContext, X, Y)) {
                        newTouchedWidget.add(swipe);
                    }
                    // The first item found outside sets lateralVibrated; from then on, in this
                    // pass and later ones, items go to the else branch, where the long and corner
                    // flags can fire only when onlyShortAllowed is false.
                    if (!lateralVibrated) {
                        if (swipe.isOutside((float)X,(float)Y)) {
                            lateralVibrated = true;
                            if (swipe.isSide()) {
                                AppUtils.logContext(appContext, logTag, "shortvibrate lateral", "shortvibrate lateral");
                            }
                            else
                            {
                                AppUtils.logContext(appContext, logTag, "shortvibrate", "shortvibrate");
                            }
                        }
                    }
                    else
                    {
                        if (!onlyShortAllowed) {
                            if (!longVibrated) {
                                if (swipe.isOutsideMain(X, Y)) {
                                    longVibrated = true;
                                    AppUtils.logContext(appContext, logTag, "longvibrate", "longvibrate");
                                }
                            }
                            // The single & evaluates all three operands. The corner flag needs
                            // lateral feedback already given and lateralAllowed false, that is,
                            // the area has a corner or side item; e.g. with items plain and
                            // corner, a corner item for which isCornerSwiped is false raises
                            // cornerVibrated.
                            if (!cornerVibrated & lateralVibrated & !lateralAllowed) {
                                if (!swipe.isCornerSwiped(appContext, X, Y) & swipe.isCorner()) {
                                    cornerVibrated = true;
                                    AppUtils.logContext(appContext, logTag, "latvibrate", "latvibrate");
                                }
                            }
                        }
                    }
                }
                // The list is replaced rather than edited, so the list returned by getSwipeItems
                // keeps all its items.
                touchedWidgets =  newTouchedWidget;
            }
        }
    }

    @Override
    protected void onTouchPress(MotionEvent event) {
        // Reset on every press, even when notifications are off; nothing in this class sets it
        // true.
        clickable = false;
        AppUtils.log(logTag, "onTouchEvent_Press", "onTouchEvent_Press");
        if (MyApp.notifEnabled) {
            touchedWidgets = touchArea.getSwipeItems();
            onlyShortAllowed = true;
            lateralAllowed = true;
            // Any large, corner or side item clears onlyShortAllowed, and any corner or side item
            // clears lateralAllowed; e.g. items plain and large give false and true. The single |
            // calls every predicate.
            for (SwipeItem i : touchedWidgets) {
                if (i.isLarge()|i.isCorner()|i.isSide()) {
                    onlyShortAllowed = false;
                    AppUtils.logContext(appContext, logTag, "onlyshort", "onlyshort");
                }
                if (i.isCorner()|i.isSide()) {
                    lateralAllowed = false;
                    AppUtils.logContext(appContext, logTag, "nolateral", "nolateral");
                }
            }
            // The flags go to the items only after the first loop has seen all of them, so every
            // item gets the same final values.
            for (SwipeItem i : touchedWidgets) {
                i.setFlags(onlyShortAllowed,lateralAllowed);
            }

            downX = (int) event.getX();
            downY = (int) event.getY();
            // Feedback flags are reset per press so each can fire once per gesture.
            longVibrated = false;
            cornerVibrated = false;
            lateralVibrated = false;
        }
    }

    /**
     * Always returns true. The first long press opens the widgets activity with the area's tag and
     * the next closes it; widgetsShown is left alone while notifEnabled is false.
     */
    @Override
    public boolean onLongPress() {
        AppUtils.logContext(appContext, logTag, "LongPress", touchArea.getTag());
        if (MyApp.notifEnabled) {
            if (!widgetsShown) {
                MyApp.openActivityStrings(new String[]{"touchareawidgets", touchArea.getTag()});
                setWidgetsshown(true);
            } else {
                setWidgetsshown(false);
                MyApp.closeActivityArgs(new String[]{"touchareawidgets"});
            }
        }
        return true;
    }
}
