/*
 * Shows a floating speed-limit sign in an overlay window and decides when it is visible. initView
 * inflates the layout once and attaches click, long-click and touch listeners, and refreshLook
 * applies sign style, font, size and alpha from preferences. setSpeedLimit and setSpeed store the
 * limit and current speed and re-run updateVisibility, which combines ambient state, a behaviour
 * preference and the speed-to-limit ratio. The touch listener sets the shared hasBeenClicked flag
 * that the click listeners read. It also moves the window and the service's speedView during drags
 * and turns other drags into swipe actions on release.
 */
package com.ralnerel.speed.link.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnerel.speed.link.Overlay.SpeedViewService;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.AppUtils;

import me.grantland.widget.AutofitTextView;

public class SpeedLimitWidget {

    /**
     * Package-visible so the listener classes can reach the view and its window.
     */
    View view;
    Context context;
    private AutofitTextView speedText;
    private RelativeLayout speedLayout;
    WindowManager windowManager;
    /**
     * Null when built with the no-arg constructor. In that case updateVisibility never changes
     * visibility, refreshLook uses the non-overlay size, and swipes and long clicks do nothing.
     */
    SpeedViewService service;
    /**
     * Set on ACTION_DOWN and cleared once the finger moves more than 20 px or a tap action runs.
     * The click and long-click listeners act only while it is true.
     */
    boolean hasBeenClicked;

    /**
     * -1 means unknown. Any other negative limit is displayed as its absolute value in blue and
     * compared by absolute value.
     */
    private int speedLimit = -1;
    private int currentSpeed = 0;
    String logTag = "SpeedLimitWidget";
    private boolean pendingState = false;
    private boolean pendingFlag = false;
   boolean ready = true;
    /**
     * Last state passed to setScreenState. The ambient behaviour preference in updateVisibility
     * compares against it.
     */
    boolean ambientShown = true;
    /**
     * Set by setShown(false). While it is true, updateVisibility leaves the view's visibility
     * untouched.
     */
    private boolean hidden = false;
    /**
     * Font file names under assets/fonts, indexed by the font preference in refreshLook.
     */
    String[] fontNames = MyApp.appContext.getResources().getStringArray(R.array.speedfonts);



    public SpeedLimitWidget(){
        initView();
    }

    public SpeedLimitWidget(SpeedViewService service) {
        this.service = service;
        initView();
    }

    /**
     * Reassigns the context and window manager on every call. Inflation, listener wiring and
     * refreshLook happen only while view is still null.
     */
    public void initView() {
        context = MyApp.appContext;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


            if (view == null){
                view = LayoutInflater.from(context).inflate(R.layout.speedlimit2, null, false);

                view.setOnClickListener(new SpeedLimitClickListener(this));
                view.setOnLongClickListener(new SpeedLimitLongClickListener(this));
                view.setOnTouchListener(new SpeedLimitTouchListener());
                refreshLook();
            }
    }

    public void refreshLook() {
        speedLayout = (RelativeLayout) view.findViewById(R.id.speedlimit);

        // Sign styles with index below 4 draw the number in text and the others in text2. The
        // unused field is blanked so only one number shows.
        if (AppUtils.getSpeedLimitSignIndex() < 4){
            speedText = (AutofitTextView) view.findViewById(R.id.text);
            ((AutofitTextView) view.findViewById(R.id.text2)).setText("");
        }else{
            speedText = (AutofitTextView) view.findViewById(R.id.text2);
            ((AutofitTextView) view.findViewById(R.id.text)).setText("");
        }

        // Font index 0 gets a narrower text box. For example, a 200 px sign gets a 110 px wide
        // text instead of 130 px.
        int fontIndex = AppUtils.getIntPref("SpeedLimitWidgetfontIndex", 1);
        Typeface myFont = Typeface.createFromAsset( context.getAssets(),
                "fonts/" + fontNames[fontIndex]);
        speedText.setTypeface(myFont);
        float textRatio = 0.65f;
        if (fontIndex == 0)
            textRatio = 0.55f;
        // The sign is square. Overlay instances (with a service) take the overlay size preference,
        // others the plain size.
        if (service != null) {
            speedLayout.getLayoutParams().height = AppUtils.getOverlaySpeedLimitSize();
            speedLayout.getLayoutParams().width = AppUtils.getOverlaySpeedLimitSize();
            speedText.getLayoutParams().width = (int) (AppUtils.getOverlaySpeedLimitSize() * textRatio);

        } else {
            speedLayout.getLayoutParams().height = AppUtils.getSpeedLimitSize();
            speedLayout.getLayoutParams().width = AppUtils.getSpeedLimitSize();
            speedText.getLayoutParams().width = (int) (AppUtils.getSpeedLimitSize() * textRatio);
        }


        // Alpha preferences are percentages: 100 gives 1.0 and 40 gives 0.4.
        int fontalpha = AppUtils.getIntPref("SpeedLimitWidgetFontAlpha", 100);
        float alpha = (float) fontalpha / 100;
        speedText.setAlpha(alpha);

        int backalpha = AppUtils.getIntPref("SpeedLimitWidgetAlpha", 100);
        ImageView im = (ImageView) view.findViewById(R.id.back);
        Bitmap backBitmap = AppUtils.getSpeedLimitBitmap();
        im.setImageBitmap(backBitmap);
        float imalpha = (float) backalpha / 100;
        im.setAlpha(imalpha);

        // Re-applies the text and visibility because speedText may now point at the other text
        // view.
        updateSpeedText();
        updateVisibility();
    }



    public void updateVisibility(){
        if (!hidden) {
            Boolean show = true;
            int ambientIndex = AppUtils.getIntPref("SpeedLimitWidgetAmbientBehaviourIndex", 0);
            if (service != null) {
                // Ambient index 1 shows the sign only while ambientShown is true, index 2 only
                // while it is false, and any other index ignores the ambient state.
                switch (ambientIndex) {
                    case 1:
                        if (!ambientShown)
                            show = false;
                        break;
                    case 2:
                        if (ambientShown)
                            show = false;
                        break;
                }

                int behaviourIndex = AppUtils.getIntPref("SpeedLimitWidgetBehaviourIndex", 1);
                AppUtils.log(logTag, "testifShown BehaviourIndex", behaviourIndex);
                AppUtils.log(logTag, "testifShown currentSpeed", currentSpeed);
                AppUtils.log(logTag, "testifShown currentSpeedLimit", speedLimit);
                // Behaviour 0 hides and 1 shows. Indices 2 to 4 show when the unknown-limit rule
                // allows it, or when speed exceeds 50%, 80% or 100% of the limit. For example,
                // limit 50 with index 3 shows above 40. Any other index keeps the earlier result.
                if (show)
                    switch (behaviourIndex) {
                        case 0:
                            show = false;
                            break;
                        case 1:
                            show = true;
                            break;
                        case 2:
                            // The speedLimit != -1 check matters because Math.abs(-1) is 1.
                            // Without it, an unknown limit would count as passed at any speed of 2
                            // or more.
                            show = isUnknownShown() || ((currentSpeed > 0.5f * Math.abs(speedLimit)) & (speedLimit != -1));
                            break;
                        case 3:
                            show = isUnknownShown() || ((currentSpeed > 0.8f * Math.abs(speedLimit)) & (speedLimit != -1));
                            break;
                        case 4:
                            show = isUnknownShown() || ((currentSpeed > Math.abs(speedLimit)) & (speedLimit != -1));
                            break;
                    }
                AppUtils.log(logTag, "testifShown show", show);
                // A recently changed limit forces the sign visible even when the ambient or
                // behaviour rule hid it.
                if (!show & isNewLimit())
                    show = true;
                if (show)
                    view.setVisibility(View.VISIBLE);
                else
                    view.setVisibility(View.GONE);
            }
        }


    }

    /**
     * True while the time since the NewSpeedLimitTime timestamp, which setSpeedLimit saves, is
     * below 10000 and the showsplimitifnewenabled preference (default true) is on.
     */
    public Boolean isNewLimit(){
         boolean isNewLimit = false;
        boolean showNewLimit = AppUtils.getBoolPref("showsplimitifnewenabled", true);
        Long newSpeedLimitTime = AppUtils.getElapsedTime(context, "NewSpeedLimitTime");
        if ((newSpeedLimitTime < 10000) & showNewLimit)
            isNewLimit = true;
        return isNewLimit;

    }


    /**
     * True only when the limit is -1 and the showsplimitifunknownenabled preference (default true)
     * is on.
     */
    public Boolean isUnknownShown(){
       AppUtils.log(logTag, "showifLimitunknwon showsplimitifunknownenabled", AppUtils.getBoolPref("showsplimitifunknownenabled", true));
        AppUtils.log(logTag, "showifLimitunknwon currentSpeedLimit",  speedLimit);
        Boolean returnvalue = false;
        Boolean showUnknown = AppUtils.getBoolPref("showsplimitifunknownenabled", true);
        if (speedLimit == -1 & showUnknown)
            returnvalue = true;
        AppUtils.log(logTag, "showifLimitunknwon result", returnvalue);
        return returnvalue;
    }

    /**
     * Recording the state in hidden stops a later updateVisibility from re-showing a view the
     * caller hid.
     */
    public void setShown(Boolean show) {
        AppUtils.log(logTag, "setVisibility shown", show);
        AppUtils.setViewShown(view, show);
        hidden = !show;
    }


    /**
     * The larger of the two deltas decides the direction: horizontal movement maps to right/left
     * and vertical to down/up.
     */
    private void onSwipe(float dx, float dy) {

        String action = "";

        // Ties go to the vertical branch. For example, dx = 10 and dy = -10 gives up.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 0) {
                action += "right";

            }
            else {
                action += "left";

            }
        }
        else {
            if (dy > 0) {
                action += "down";

            }
            else {
                action += "up";
            }
        }
        // The key is SpeedWidget plus the direction, such as SpeedWidgetleft, the same keys
        // SpeedWidget uses. Both widgets therefore share swipe settings, and an unset key passes
        // an empty action to the service.
        action = AppUtils.getStringPref("SpeedWidget" + action, "");

        if (service != null) {
            service.executeAction(action);


        }
    }


    /**
     * Keeps the start positions from ACTION_DOWN in fields so later MOVE and UP events can measure
     * the offset from them.
     */
    private class SpeedLimitTouchListener implements View.OnTouchListener {

        private int touchStartX; // View position at touch start
        private int touchStartY;
        private int windowStartX; // Linked widget position at touch start
        private int windowStartY;
        private float downRawX; // Touch point on screen
        private float downRawY;
        private int viewWidth;
        private int viewHeight;

        public SpeedLimitTouchListener() {
        }

        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            // Get the layout params of the associated window of this view
            WindowManager.LayoutParams paramsView = (WindowManager.LayoutParams) view.getLayoutParams();
            // Read before the action switch, so any touch event needs a non-null service with a
            // speedView.
            WindowManager.LayoutParams paramsWindow = service.speedView.getLayoutParams();
            // Refresh sizes (width and height)
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();

            // Calculate the max location in x and y according the screen and
            // view size
            int maxX = (int) AppUtils.getScreenWidth() - viewWidth;
            // The clamp bounds keep the whole view on screen. For example, a 1080 px screen and a
            // 200 px wide view allow x from 0 to 880.
            int maxY = (int) AppUtils.getScreenHeight() - viewHeight;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Get current touch position according the screen
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    // Get current view position
                    touchStartX = paramsView.x;
                    touchStartY = paramsView.y;
                    // Get linked widget position
                    windowStartX = paramsWindow.x;
                    windowStartY = paramsWindow.y;
                    // Every touch starts as a possible click. Later events may clear this flag.
                    hasBeenClicked = true;
                    break;
                }
                case MotionEvent.ACTION_UP:
                    // Acts only after a drag. Outside settings mode the total movement becomes a
                    // swipe. Otherwise the drop position is saved, and so is the speed view's
                    // position when linking is on.
                    if (!hasBeenClicked) {
                        if ((service != null) && (! service.settingsMode)){

                            float dX = event.getRawX() - downRawX;
                            float dY = event.getRawY() - downRawY;
                            onSwipe(dX, dY);
                            handled = true;
                        }
                        else {

                            if (AppUtils.getBoolPref("linkpositionenabled", true))
                            service.speedView.savePosition();
                            saveWindowPosition();
                            handled = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Calculate position
                    float dX = event.getRawX() - downRawX;
                    float dY = event.getRawY() - downRawY;
                    // Moving more than 20 px on either axis turns the rest of the gesture into a
                    // drag, so the click and long-click listeners skip their actions.
                    if (hasBeenClicked & ((Math.abs(dX) > 20 | Math.abs(dY) > 20))){
                        hasBeenClicked = false;
                        AppUtils.log(logTag, "hasbeenClicked = false Math.abs(dX)", Math.abs(dX));
                        AppUtils.log(logTag, "hasbeenClicked = false Math.abs(dY)", Math.abs(dY));
                    }
                    // && binds tighter than ||. A drag moves the window when the position is
                    // unlocked and either no swipe action is set or there is no service. In
                    // settings mode it always moves the window. With swipe actions set outside
                    // settings mode, the movement is kept for the swipe on release.
                    if (!hasBeenClicked && (!AppUtils.getBoolPref("lockpositionenabled", false)
                            && ((!hasSwipeActions()) | (service == null)) || service.settingsMode)) {
                        // Start position plus finger offset keeps the grab point under the finger
                        // wherever the view was touched.
                        paramsView.x = (int) (touchStartX + dX);
                        paramsView.y = (int) (touchStartY + dY);
                        // Reset X axis if it is on the edge of screen
                        if (paramsView.x < 0) {
                            paramsView.x = 0;
                        }
                        if (paramsView.x > maxX) {
                            paramsView.x = maxX;
                        }
                        // Reset Y axis if it is on the edge of screen
                        if (paramsView.y < 0) {
                            paramsView.y = 0;
                        }
                        if (paramsView.y > maxY) {
                            paramsView.y = maxY;
                        }
                        // Update Widget position
                        windowManager.updateViewLayout(view, paramsView);
                        // The linked speed view moves by the same offset from its own start
                        // position, so the gap between the two widgets stays constant.
                        if (AppUtils.getBoolPref("linkpositionenabled", true))
                        service.speedView.moveTo(windowStartX + dX, windowStartY +dY);

                        handled = true;
                    }
                    break;
            }
            // Returning false for ACTION_DOWN and plain taps lets the view's own click and
            // long-click handling run.
            return handled;
        }


    }

    /**
     * True if any of the four shared swipe keys (down, up, left, right) holds a non-empty value.
     */
    private boolean hasSwipeActions() {
        String value = AppUtils.getStringPref("SpeedWidgetdown" , "");
        boolean swipeactionChosen = !value.equals("");
         value = AppUtils.getStringPref("SpeedWidgetup" , "");

        swipeactionChosen = swipeactionChosen | (!value.equals(""));
        value = AppUtils.getStringPref("SpeedWidgetleft" , "");

        swipeactionChosen = swipeactionChosen |(!value.equals(""));
        value = AppUtils.getStringPref("SpeedWidgetright" , "");
        swipeactionChosen = swipeactionChosen |(!value.equals(""));
        return swipeactionChosen;
    }




    /**
     * Runs the long-click action (default closewidgets) only for an overlay instance while the
     * touch still counts as a click.
     */
    final  void handleLongClick() {
          if (service != null & hasBeenClicked){
            String action = AppUtils.getStringPref("SpeedLimitWidgetLongClick", "closewidgets");
              service.executeAction(action);

        }
    }


    public void setSpeed(int speed) {
        AppUtils.recordSpeed(currentSpeed);
        currentSpeed = speed;

        AppUtils.log(logTag, "updateSpeed", speed);
        // While the limit is unknown, each speed update re-applies the red dash text.
        if (speedLimit == -1)
            showUnknownSpeed();
        updateVisibility();
    }

    public void setScreenState(Boolean ambientShown) {

        // updateVisibility runs right after, so the ambient rule takes effect immediately.
        this.ambientShown = ambientShown;

        updateVisibility();
    }

    public void updateSpeedText() {
        if (speedLimit != -1) {
            if (speedLimit >= 0) {
                String sSpeedLimit = String.valueOf(speedLimit);
                // Single-digit limits are padded with a space on each side, so 5 becomes " 5 ".
                if (speedLimit < 10)
                    sSpeedLimit = " " + sSpeedLimit + " ";

                speedText.setText(sSpeedLimit);

                speedText.setTextColor(AppUtils.getSpeedLimitTextColor());
            } else {
                // A negative limit such as -30 is shown as 30 in blue.
                String sSpeedLimit = String.valueOf(-speedLimit);
                if (-speedLimit < 10)
                    sSpeedLimit = " " + sSpeedLimit + " ";
                speedText.setText(String.valueOf(sSpeedLimit));

                speedText.setTextColor(Color.BLUE);
            }
        } else showUnknownSpeed();



    }


    public void setSpeedLimit(int speedlimitVal) {


        // Only a change does anything, so repeating the same limit neither redraws nor restarts
        // the new-limit timestamp. The timestamp is saved after updateVisibility, so that call
        // still sees the previous timing.
        if (speedLimit != speedlimitVal) {
            speedLimit = speedlimitVal;

            updateSpeedText();

            updateVisibility();
            AppUtils.saveTimestamp("NewSpeedLimitTime");
        }

    }


    /**
     * A red "--" marks an unknown limit.
     */
    public void showUnknownSpeed() {
                speedText.setText("--");
                speedText.setTextColor(Color.RED);
            }

    /**
     * SpeedLimitLayoutListener casts the view's params to WindowManager.LayoutParams, so
     * registration is meant for a view already added to a window.
     */
    public void addLayoutListener() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new SpeedLimitLayoutListener(this));
    }

    public WindowManager.LayoutParams getLayoutParams(){

        return (WindowManager.LayoutParams)  view.getLayoutParams();
    }

    /**
     * The coordinates pass through AppUtils.toWindowX/Y before use. SpeedWidget.moveTo, by
     * contrast, applies its coordinates as given.
     */
    public void moveTo(int x, int y){
        WindowManager.LayoutParams params = (WindowManager.LayoutParams)  view.getLayoutParams();

        params.x = AppUtils.toWindowX(x);
        params.y = AppUtils.toWindowY(y);

        windowManager.updateViewLayout(view, params);
    }


    /**
     * Persists the window's current x and y through AppUtils. SpeedLimitLayoutListener restores
     * the position from AppUtils.getSpeedLimitX/Y.
     */
    public void saveWindowPosition() {

        WindowManager.LayoutParams params = (WindowManager.LayoutParams)  view.getLayoutParams();

        AppUtils.saveSpeedLimitX(params.x);
        AppUtils.saveSpeedLimitY(params.y);

    }

    /**
     * Builds the view on first use if it was never inflated.
     */
    public View getView(){
        if (view == null ) {
            initView();
        }
            return view;
    }
}
