/*
 * Shows a floating current-speed gauge, a number inside a dashed progress ring, in an overlay
 * window. initView inflates it once and wires click, long-click and touch listeners, and
 * refreshLook applies size, font and alpha preferences. setSpeedLimit sets the ring maximum to the
 * absolute limit, and setSpeed updates the number, ring value and colours. Both then re-run
 * updateVisibility, which applies ambient and behaviour rules like the speed-limit sign but
 * without its new-limit override. The overlay service is kept in a static field, and the touch
 * listener moves the service's secondaryView along when position linking is on.
 */
package com.ralnerel.speed.link.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.glomadrian.dashedcircularprogress.DashedCircularProgress;
import com.ralnerel.speed.link.Overlay.SpeedViewService;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.AppUtils;

import me.grantland.widget.AutofitTextView;

public class SpeedWidget {

    /**
     * This field is static, so constructing any SpeedWidget with a service replaces it for every
     * instance and for SpeedClickListener. The no-arg constructor leaves it unchanged.
     */
    static SpeedViewService service;
    View view;
    Context context;
    private AutofitTextView speedText;
    private RelativeLayout speedLayout;
    private DashedCircularProgress progressRing;
    WindowManager windowManager;
    /**
     * -1 means unknown. Other values are compared and shown on the ring by absolute value.
     */
    private int speedLimit = -1;
    private int currentSpeed = 0;
    String logTag = "SpeedWidget";
    private boolean pendingState = false;
    private boolean pendingFlag = false;
    /**
     * Set on ACTION_DOWN and cleared after more than 20 px of movement or a tap action. The click
     * and long-click listeners act only while it is true.
     */
    boolean hasBeenClicked;
    String[] fontNames = MyApp.appContext.getResources().getStringArray(R.array.speedfonts);
    Boolean ambientShown = true;
    /**
     * Set by setShown(false). While it is true, updateVisibility leaves the view alone.
     */
    private boolean hidden = false;
     public SpeedWidget(){
        initView();
    }


    public SpeedWidget(SpeedViewService s) {
        service = s;
        initView();
    }

    public void initView() {
        context = MyApp.appContext;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Inflation and listener wiring happen once. refreshLook and the ring reset below run on
        // every initView call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.currentspeed, null, false);
            speedLayout = (RelativeLayout) view.findViewById(R.id.speedwidget);
            progressRing = (DashedCircularProgress) view.findViewById(R.id.speedarc);
            speedText = (AutofitTextView) view.findViewById(R.id.speed);
            view.setOnClickListener(new SpeedClickListener(this));
            view.setOnLongClickListener(new SpeedLongClickListener(this));
            view.setOnTouchListener(new SpeedTouchListener());

        }

        refreshLook();
        // Each initView resets the ring to 0 out of 50. setSpeedLimit replaces the maximum only
        // when the limit is known.
        progressRing.setMax(50);
        progressRing.setValue(0);
        progressRing.setDuration(1000);


    }

    public void refreshLook() {
        int fontIndex = AppUtils.getIntPref("SpeedWidgetfontIndex", 1);
        AppUtils.log(logTag, "setWidgetLook fontindex", fontIndex);

        Typeface myFont = Typeface.createFromAsset( context.getAssets(),
                "fonts/" + fontNames[fontIndex]);
        speedText.setTypeface(myFont);
        float textRatioHeight = 0.7f;
        float  textRatioWidth = 0.7f;
        // Font index 0 shrinks the text box from 70% to 60% of the widget size. For example, a 150
        // px widget gets a 90 px box instead of 105 px.
        if (fontIndex == 0) {
            textRatioHeight = 0.6f;
            textRatioWidth = 0.6f;
        }
        // The widget is square. Overlay instances use the overlay size preference, others the
        // plain size.
        if (service != null) {
            speedLayout.getLayoutParams().height = AppUtils.getOverlaySpeedSize();
            speedLayout.getLayoutParams().width = AppUtils.getOverlaySpeedSize();
            speedText.getLayoutParams().height = (int) (AppUtils.getOverlaySpeedSize() * textRatioHeight);
            speedText.getLayoutParams().width = (int) (AppUtils.getOverlaySpeedSize() * textRatioWidth);

        } else {
            speedLayout.getLayoutParams().height = AppUtils.getSpeedSize();
            speedLayout.getLayoutParams().width = AppUtils.getSpeedSize();
            speedText.getLayoutParams().height = (int) (AppUtils.getSpeedSize() * textRatioHeight);
            speedText.getLayoutParams().width = (int) (AppUtils.getSpeedSize() * textRatioWidth);
        }

        // Ring, text and background each have their own percentage alpha, where 100 gives 1.0.
        int ringalpha = AppUtils.getIntPref("SpeedWidgetRingAlpha", 100);
        float alpha = (float) ringalpha / 100;
        progressRing.setAlpha(alpha);

        int fontalpha = AppUtils.getIntPref("SpeedWidgetFontAlpha", 100);
        alpha = (float) fontalpha / 100;
        speedText.setAlpha(alpha);

        int backalpha = AppUtils.getIntPref("SpeedWidgetAlpha", 100);
        ImageView im = (ImageView) view.findViewById(R.id.back);
        alpha = (float) backalpha / 100;
        im.setAlpha(alpha);



        updateVisibility();


    }


    public void updateVisibility(){
        AppUtils.log(logTag, "testifShown ishidden", hidden);
        if (!hidden) {
            Boolean show = true;
            int ambientIndex = AppUtils.getIntPref("SpeedWidgetAmbientBehaviourIndex", 0);
            AppUtils.log(logTag, "BehaviourambientIndex", ambientIndex);
            if (service != null) {
                // Ambient index 1 shows the widget only while ambientShown is true, index 2 only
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

                int behaviourIndex = AppUtils.getIntPref("SpeedWidgetBehaviourIndex", 1);
                // Same thresholds as the sign: 50%, 80% or 100% of the limit for indices 2 to 4.
                // The != -1 guard keeps Math.abs(-1) = 1 from counting as a known limit.
                if (show)
                    switch (behaviourIndex) {
                        case 0:
                            show = false;
                            break;
                        case 1:
                            show = true;
                            break;
                        case 2:
                            show = (shouldShowUnknown() || ((currentSpeed > 0.5f * Math.abs(speedLimit)) & (speedLimit != -1)));
                            break;
                        case 3:
                            show = (shouldShowUnknown() || ((currentSpeed > 0.8f * Math.abs(speedLimit)) & (speedLimit != -1)));
                            break;
                        case 4:
                            show = (shouldShowUnknown() || ((currentSpeed > Math.abs(speedLimit)) & (speedLimit != -1)));
                            break;
                    }

                if (show)
                    view.setVisibility(View.VISIBLE);
                else
                    view.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Reads showspeedifunknownenabled, a key separate from the speed-limit sign's
     * showsplimitifunknownenabled.
     */
    public Boolean shouldShowUnknown(){
        Boolean returnvalue = false;
        Boolean showUnknown = AppUtils.getBoolPref("showspeedifunknownenabled", true);
        if (speedLimit == -1 & showUnknown)
            returnvalue = true;
        return returnvalue;
    }

    /**
     * Recording the state in hidden stops later updateVisibility calls from overriding the
     * caller's choice.
     */
    public void setShown(Boolean show){
        AppUtils.setViewShown(view, show);
        hidden = !show;
    }

    private void onSwipe(float dx, float dy) {

        String action = "";


        // Horizontal wins only when |dx| is strictly larger, so a 30/30 diagonal counts as
        // vertical.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 0)
                action += "right";
            else
                action += "left";
        }
        else {
            if (dy > 0)
                action += "down";
            else
                action += "up";
        }
        // Direction keys such as SpeedWidgetup are shared with the speed-limit sign. An unset key
        // passes an empty action to the service.
        action = AppUtils.getStringPref("SpeedWidget" + action, "");



        if (service != null) {
            service.executeAction(action);


        }
    }


    /**
     * Keeps the start positions from ACTION_DOWN in fields so later events can measure the
     * finger's offset from them.
     */
    private class SpeedTouchListener implements View.OnTouchListener {

        private int touchStartX; // View position at touch start
        private int touchStartY;
        private int windowStartX; // Linked widget position at touch start
        private int windowStartY;
        private float downRawX; // Touch point on screen
        private float downRawY;
        private int viewWidth;
        private int viewHeight;

        public SpeedTouchListener() {
        }

        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            // Get the layout params of the associated window of this view
            WindowManager.LayoutParams paramsView = (WindowManager.LayoutParams) view.getLayoutParams();
            // Touch needs the service and its secondaryView, even though the recorded start
            // position is not used below.
            WindowManager.LayoutParams paramsWindow = service.secondaryView.getLayoutParams();
            // Refresh sizes (width and height)
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();


            // Calculate the max location in x and y according the screen and
            // view size
            int maxX = (int) AppUtils.getScreenWidth() - viewWidth;
            // The clamp keeps the whole view on screen. For example, a 1920 px tall screen and a
            // 150 px view limit y to 0..1770.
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


                    // Every touch starts as a possible click until the movement threshold clears
                    // this flag.
                    hasBeenClicked = true;
                    break;
                }
                case MotionEvent.ACTION_UP:
                    // Acts only after a drag. Outside settings mode the total movement is turned
                    // into a swipe. Otherwise the drop position is saved.
                    if (!hasBeenClicked) {
                        if ((service != null) && (! service.settingsMode)){

                            float dX = event.getRawX() - downRawX;
                            float dY = event.getRawY() - downRawY;
                            onSwipe(dX, dY);
                            handled = true;
                        }
                        else {
                            savePosition();
                            handled = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Calculate position
                    float dX = event.getRawX() - downRawX;
                    float dY = event.getRawY() - downRawY;
                    // Moving more than 20 px on either axis turns the rest of the gesture into a
                    // drag, so the tap and long-press actions are skipped.
                    if (hasBeenClicked & ((Math.abs(dX) > 20 | Math.abs(dY) > 20))){
                        hasBeenClicked = false;

                    }

                    // && binds tighter than ||. The window follows the finger when it is unlocked
                    // and either no swipe action is set or there is no service, and it always does
                    // in settings mode.
                    if (!hasBeenClicked && (!AppUtils.getBoolPref("lockpositionenabled", false)
                            && ((!hasSwipeActions()) | (service == null)) || service.settingsMode)) {
                        // Start position plus finger offset keeps the grab point under the finger.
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
                        if (AppUtils.getBoolPref("linkpositionenabled", true)) {


                            // The secondary view is moved to exactly this widget's clamped
                            // coordinates, not by an offset from its own start.
                            service.secondaryView.moveTo(paramsView.x, paramsView.y);
                        }
                        handled = true;


                    }
                    break;
            }

            // Returning false for ACTION_DOWN and plain taps leaves click and long-click delivery
            // to the view.
            return handled;
        }
    }



    /**
     * True if any of the four shared swipe keys holds a non-empty action.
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

        public WindowManager.LayoutParams getLayoutParams(){

        return (WindowManager.LayoutParams)  view.getLayoutParams();
    }

        /**
         * Float coordinates are cast to int, so 12.9 becomes 12.
         */
        public void moveTo(float x, float y){
        WindowManager.LayoutParams params = (WindowManager.LayoutParams)  view.getLayoutParams();

        params.x = (int) x;
        params.y = (int) y;

        windowManager.updateViewLayout(view, params);
    }

        /**
         * Runs the long-click action (default closewidgets) only while an overlay service exists
         * and the touch still counts as a click.
         */
        final  void  handleLongClick() {

            AppUtils.log(logTag, "longclick hasbeenClicked", hasBeenClicked);

            if ((service != null) & hasBeenClicked){
                String action = AppUtils.getStringPref("SpeedWidgetLongClick", "closewidgets");
                service.executeAction(action);

            }
        }


    public void setSpeed(int speed) {
        currentSpeed = speed;
        AppUtils.log(logTag, "updateSpeed", speed);

        String sSpeed = String.valueOf(speed);
            // Single-digit speeds are padded with a space on each side, so 7 becomes " 7 ".
            if (speed < 10)
                sSpeed = " " + sSpeed + " ";
            speedText.setText(sSpeed);
        progressRing.setValue(speed);

        // Only a speed strictly above the absolute limit turns text and ring red. For example,
        // with limit 50, a speed of 51 is red and 50 is not.
        if ((speedLimit != -1) && (Math.abs(speedLimit)  < speed)){
            speedText.setTextColor(Color.RED);
            progressRing.setProgressColor(Color.RED);
        }
        else {
            speedText.setTextColor(Color.WHITE);


            progressRing.setProgressColor(Color.GREEN);
            // Below the limit, the ring colour comes from blendColors with the ratio 0.7 × speed /
            // |limit|. For example, 40 in a 50 limit gives 0.56. An unknown limit gives a grey
            // ring.
            if (speedLimit != -1)
                progressRing.setProgressColor(AppUtils.blendColors(Color.GREEN, Color.RED, (float) speed * 0.7f / (float) Math.abs(speedLimit)));
            else
                progressRing.setProgressColor(Color.GRAY);
        }
        updateVisibility();
    }





    /**
     * Unlike the sign, this stores and re-evaluates visibility even when the value is unchanged.
     */
    public void setSpeedLimit(int val) {

        AppUtils.log(logTag, "updateSpeedLimit val", val);
            speedLimit = val;

        // -1 keeps the previous ring maximum. A negative known limit sets the maximum to its
        // absolute value.
        if (val != -1)
            progressRing.setMax(Math.abs(speedLimit));

        updateVisibility();
    }


    public void addLayoutListener() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new PositionFixer(this));
    }




    /**
     * Saves the window position through AppUtils. With linking on it also moves the secondary
     * view, which requires the static service to be set.
     */
    public void savePosition() {

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();

        AppUtils.saveSpeedX(params.x);
        AppUtils.saveSpeedY(params.y);

        if (AppUtils.getBoolPref("linkpositionenabled", true))
            service.secondaryView.moveTo(params.x, params.y);
    }





    public void setScreenState(Boolean ambientShown) {
       // updateVisibility runs right after, so the ambient rule takes effect at once.
       this.ambientShown = ambientShown;
        updateVisibility();
    }

    /**
     * Builds the view on first use if it was never inflated.
     */
    public View getView() {
        if (view == null) {
            initView();

        }
        return view;


    }
}
