/*
 * Full-screen speed picker: a vertical pager of 27 prebuilt pages labelled 5 to 135 in steps of 5,
 * under a dashed progress ring that runs for 10 seconds. It opens on the page for the saved speed.
 * Touches on the pager go through handleTouch, where a rightward swipe closes the screen, while
 * page changes and ring progress go to PageChangeListener and ProgressFinishListener. While
 * resumed it keeps the "wearactivityshown" preference true, and on destroy it unregisters its
 * receiver and tells SpeedViewService to "show". Compass readings it receives are stored in
 * "compassvalue".
 */
package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.glomadrian.dashedcircularprogress.DashedCircularProgress;
import com.ralnerel.speed.link.Receivers.SendMessageService;
import com.ralnerel.speed.link.Views.VerticalViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class SelectSpeedActivity2 extends FragmentActivity implements SensorEventListener {
    public static Context baseContext;
    public static Context activityInstance;
    /**
     * Static, so other classes can read the page without a reference to the activity. onCreate
     * sets it from the start page.
     */
    static int currentPage = 0;
    /**
     * Set from speedViews.size() once the views are built, which is 27. The adapter's getCount
     * returns it.
     */
    static int itemCount = 0;
    /**
     * Index i holds the page for speed (i + 1) * 5. For example, index 9 shows "50".
     */
    ArrayList<View> speedViews = new ArrayList();
    VerticalViewPager pager;
    android.support.v4.view.PagerAdapter pagerAdapter;
    /**
     * Pages the adapter currently has attached, keyed by position. Entries are added in
     * instantiateItem and removed in destroyItem.
     */
    SparseArray<View> pageViews;
    DashedCircularProgress speedArc;
    com.google.android.gms.common.api.GoogleApiClient apiClient;
    int messageCounter = 0;
    int unusedCount = 0;
    /**
     * Together with touchStartY, this holds the start point of the current gesture. A value of 0
     * means no start has been recorded yet.
     */
    float touchStartX;
    float touchStartY;
    com.google.android.gms.wearable.Node wearableApi;
    String screenName = "SelectSpeedActivity";
    String logTag = "SelectSpeedActivity";
    /**
     * Cleared by dismissActivity just before finish().
     */
    Boolean finishOnComplete = true;
    SensorManager sensorManager;
    Sensor compassSensor;
    private BroadcastReceiver messageReceiver = new SpeedPickerReceiver(this);
    Boolean pendingFlag = false;
    ImageView topIcon;
    ImageView bottomIcon;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        baseContext = getBaseContext();
        activityInstance = this;
        // Fullscreen hides the status bar, and dismiss-keyguard lets the screen show over a
        // non-secure lock screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.selectspeedactivity_layout);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.root);
        float screenWidth = AppUtils.getScreenWidth(baseContext);
        AppUtils.logFloat(logTag, "width", screenWidth);
        // The root is forced to a square whose side equals the screen width.
        relativeLayout.getLayoutParams().width = (int) screenWidth;
        relativeLayout.getLayoutParams().height = (int) screenWidth;
        topIcon = (ImageView) findViewById(R.id.topicon);
        bottomIcon = (ImageView) findViewById(R.id.bottomicon);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // TYPE_ORIENTATION reports azimuth in values[0], which onSensorChanged stores.
        compassSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        speedArc = (DashedCircularProgress) findViewById(R.id.speedarc);
        // The ring runs for 10000 ms and starts full, at 100 of 100.
        speedArc.setDuration(10000);
        speedArc.setOnValueChangeListener(new ProgressFinishListener(this));
        speedArc.setMax(100.0F);
        speedArc.setValue(100.0F);
        pageViews = new SparseArray();
        createSpeedViews();
        itemCount = speedViews.size();
        AppUtils.logInt(logTag, "ITEMS", itemCount);
        pagerAdapter = new SpeedPagerAdapter();
        pager = (VerticalViewPager) findViewById(R.id.pager);

        try {
            // Sets the ViewPager field named "O" on the pager to 20 by reflection. If the field is
            // missing or cannot be set, the exception is logged and setup continues with the
            // default.
            Field declaredField = ViewPager.class.getDeclaredField("O");
            declaredField.setAccessible(true);
            declaredField.set(this.pager, 20);
        } catch (Exception e) {
            AppUtils.logDebug(logTag, "Exception", e.toString());
        }

        pager.setAdapter(pagerAdapter);
        // The saved speed must be a numeric string. Its page is speed / 5 - 1 using integer
        // division, so 50 gives page 9, and 52 also gives page 9.
        int selectedSpeed = Integer.parseInt(AppUtils.getSelectedSpeed());
        pager.setCurrentItem((selectedSpeed / 5) - 1);
        // The page listener is set below and sees only later page changes: the ring picks the start
        // page unless the user pages.
        currentPage = pager.getCurrentItem();
        pager.setOnClickListener(new EmptyClickListener(this));
        pager.setOnTouchListener(new ActivityTouchListener(this));
        pager.setOnPageChangeListener(new PageChangeListener(this));
        // Pairs with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("SelectSpeedActivity"));
    }

    private void dismissActivity() {
        // Cleared before finish() so that code reading it can tell a swipe dismissal from another
        // finish.
        finishOnComplete = false;
        finish();
    }

    private void createSpeedViews() {
        LayoutInflater inflater = LayoutInflater.from(baseContext);
        // Runs for i = 1 to 27, giving the labels 5 to 135. Only the "5" label gets a space added
        // on each side.
        for (int i = 1; i < 28; i++) {
            View speedView = inflater.inflate(R.layout.speedview, null, false);
            AutofitTextView autofitTextView = (AutofitTextView) speedView.findViewById(R.id.speed);
            int speed = i * 5;
            String label = String.valueOf(speed);
            if (speed == 5) {
                label = " " + label + " ";
            }
            autofitTextView.setText(label);
            speedViews.add(speedView);
        }
    }

    final void updateTopIcon() {
        topIcon.setImageBitmap(AppUtils.getTopIconBitmap(-1));
    }

    final void updateBottomIcon() {
        bottomIcon.setImageBitmap(AppUtils.getBottomIconBitmap(-1));
    }

    final void exitToBackground() {
        AppUtils.logEvent(baseContext, logTag, "exit", "exit");
        // These flags are cleared and set before the task moves back.
        AppUtils.putBooleanPref(baseContext, "wearactivityshown", false);
        AppUtils.putBooleanPref(baseContext, "mustexit", true);
        moveTaskToBack(true);
        // "hotzonepref" values 0 to 3 choose the right, down, left or up slide animation. Any
        // other value keeps the default transition.
        switch (AppUtils.getIntPref(this, "hotzonepref", "0")) {
            case 0:
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                return;
            case 1:
                overridePendingTransition(R.anim.down_slide_in, R.anim.down_slide_out);
                return;
            case 2:
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                return;
            case 3:
                overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logEvent(baseContext, logTag, "WearActvity", "onResume");
        // True only between onResume and onPause. onPause and exitToBackground both set it back to
        // false.
        AppUtils.putBooleanPref(baseContext, "wearactivityshown", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.putBooleanPref(baseContext, "wearactivityshown", false);
        AppUtils.logEvent(baseContext, logTag, "WearActvity", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.logEvent(baseContext, logTag, "WearActvity", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        // After unregistering, it tells SpeedViewService to "show" whenever this screen is
        // destroyed.
        AppUtils.sendMessageTo("SpeedViewService", "show");
    }

    public void sendMessage(String message) {
        // Copies the shared client and peer node from SendMessageService before the task starts,
        // so the task uses the current connection.
        apiClient = SendMessageService.mGoogleApiClient;
        wearableApi = SendMessageService.peerNode;
        new SendMessageTask3(this, message).execute(new Void[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The azimuth is truncated to an int before it is stored.
        int compass = (int) sensorEvent.values[0];
        Log.d("Compass", "Got sensor event: " + sensorEvent.values[0]);
        AppUtils.putIntPref(baseContext, "compassvalue", compass);
    }

    void handleTouch(MotionEvent motionEvent) {
        // The start point is taken from the first DOWN or MOVE while no start is recorded, so
        // later MOVE events do not shift it. The non-short-circuit & evaluates both sides.
        if ((motionEvent.getAction() == MotionEvent.ACTION_MOVE) & (this.touchStartX == 0.0f)) {
            this.touchStartX = motionEvent.getRawX();
            this.touchStartY = motionEvent.getRawY();
        }
        if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN) & (this.touchStartX == 0.0f)) {
            this.touchStartX = motionEvent.getRawX();
            this.touchStartY = motionEvent.getRawY();
        }
        // Only UP evaluates the gesture, and the start point is then reset in handleTouchUp.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            handleTouchUp(baseContext, motionEvent.getRawX(), motionEvent.getRawY());
        }
    }

    private void handleTouchUp(Context context, float x, float y) {
        float sqrt = (float) Math.sqrt(((x - this.touchStartX) * (x - this.touchStartX)) + ((y - this.touchStartY) * (y - this.touchStartY)));
        // The deltas are measured from the recorded start to the release point, and both are
        // logged.
        float deltaX = x - this.touchStartX;
        float deltaY = y - this.touchStartY;
        AppUtils.logFloatEvent(context, this.logTag, "lx", deltaX);
        AppUtils.logFloatEvent(context, this.logTag, "ly", deltaY);
        // A mostly horizontal swipe to the right closes the screen
        if ((Math.abs(deltaY) < 45.0f) & (deltaX > 100.0f)) {
            // Example: a start at (200, 300) and a release at (320, 330) give dx 120 and dy 30.
            // That passes both limits, so the device vibrates for 50 ms and the screen is
            // dismissed.
            AppUtils.vibrate(context, 50);
            dismissActivity();
            AppUtils.logDebug(this.logTag, "touchUp", "length > 70");
        }
        // Reset on every release, whether or not the swipe matched, so the next gesture records a
        // fresh start.
        this.touchStartX = 0.0f;
        this.touchStartY = 0.0f;
    }

    /**
     * Serves the views built in createSpeedViews instead of inflating a view per page.
     */
    public class SpeedPagerAdapter extends android.support.v4.view.PagerAdapter {
        public SpeedPagerAdapter() {
        }

        @Override
        public Object instantiateItem(View view, int i) {
            // The prebuilt view is attached and recorded in pageViews. The view itself is returned
            // as the page key.
            View view2 = speedViews.get(i);
            ((VerticalViewPager) view).addView(view2);
            pageViews.put(i, view2);
            return view2;
        }

        /**
         * Detaches the page view and drops its pageViews entry.
         */
        @Override
        public void destroyItem(View view, int i, Object obj) {
            ((VerticalViewPager) view).removeView((View) obj);
            pageViews.remove(i);
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == ((View) obj);
        }

        @Override
        public int getItemPosition(Object obj) {
            // Returning POSITION_NONE makes the pager rebuild every page whenever the data
            // set changes.
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            for (int i = 0; i < pageViews.size(); i++) {
                int keyAt = pageViews.keyAt(i);
                View view = pageViews.get(keyAt);
            }
            super.notifyDataSetChanged();
        }
    }
}
