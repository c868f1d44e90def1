/*
 * Shows a full-screen vertical pager of speed values from 5 to 135 in steps of 5, opening on the
 * speed currently selected. A dashed ring set to 100 with a 10000 ms duration reports its value
 * changes to a ProgressFinishListener, and page changes go to a PageChangeListener. The
 * finishOnComplete field gates what happens when the ring completes and is cleared on every close
 * path. Touches on the pager are tracked in handleTouch, and a mostly horizontal right swipe
 * closes the picker. A "closeall" local broadcast also closes it, and on destroy the activity
 * sends "show" to SpeedViewService.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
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
import com.ralnerel.speed.link.Views.VerticalViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class SelectSpeedActivity extends FragmentActivity implements SensorEventListener {

    static int unusedCounter;
    static int itemCount;
    PagerAdapter pagerAdapter;
    VerticalViewPager pager;
    String logTag = SelectSpeedActivity.class.getSimpleName();
    String logTagMain = SelectSpeedActivity.class.getSimpleName();
    Boolean finishOnComplete = true;
    /**
     * Static fields set in onCreate to the base context and the latest instance; this class never
     * resets them.
     */
    public static Context appContext;
    public static Context instance;
    ImageView bottomImage;
    ImageView topImage;
    SparseArray<View> activeViews;
    ArrayList<View> items = new ArrayList<>();
    int messageCounter = 0;
    int unusedValue = 0;
    Boolean unusedFlag = false;
    Sensor compassSensor;
    SensorManager sensorManager;
    com.google.android.gms.common.api.GoogleApiClient apiClient;
    com.google.android.gms.wearable.Node messageClient;
    DashedCircularProgress speedArc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        appContext = getBaseContext();
        instance = this;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //show the activity in full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);


        setContentView(R.layout.selectspeedactivity_layout);

        final RelativeLayout mainRLayout =  findViewById(R.id.root);

        float width = AppUtils.getScreenWidth(appContext);

        AppUtils.logValue(logTagMain,"width",width);

        // The root layout is sized as a square whose side is the screen width.
        mainRLayout.getLayoutParams().width = (int)width;
        mainRLayout.getLayoutParams().height = (int)width;

        speedArc =  findViewById(R.id.speedarc);
        speedArc.setDuration(10000);
        speedArc.setOnValueChangeListener(new ProgressFinishListener(this));
        speedArc.setMax(100);
        speedArc.setValue(100);



        activeViews = new SparseArray<>();


        populateItems();

        itemCount = items.size();

        AppUtils.logValue(logTagMain,"ITEMS",itemCount);


        pagerAdapter = new SpeedPagerAdapter();

        pager = findViewById(R.id.pager);


        try {
            // Sets the ViewPager-declared field named "O" on this pager to 20 by reflection. If
            // that field is missing or cannot be set, the exception is logged and the pager keeps
            // its default.
            Field field = ViewPager.class.getDeclaredField("O");
            field.setAccessible(true);
            field.set(pager, 20);
        }
        catch (Exception e) {
            AppUtils.debug(logTagMain,"Exception",e.toString());

        }




        pager.setAdapter(pagerAdapter);


        // getSelectedSpeed must return a decimal integer string, or parseInt throws
        // NumberFormatException and onCreate fails.
        int speed = Integer.parseInt(AppUtils.getSelectedSpeed());

        // Page index i-1 shows i*5, so the start page is speed/5 - 1. For speed 40 that gives 8 -
        // 1 = 7, the page labelled 40. Integer division rounds down, so speed 42 also opens on
        // page 7 (40).
        int item = speed/5;

        // Listening before the start page is set records that page, so a pick left to the ring
        // gives the speed shown.
        pager.setOnPageChangeListener(new PageChangeListener(this));

        pager.setCurrentItem(item-1);

        pager.setOnClickListener(new EmptyClickListener(this));

        pager.setOnTouchListener(new ActivityTouchListener(this));

        // Unregistered in onDestroy. The filter action is the class name, so only broadcasts sent
        // to that action arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(logTag));
    }

    private void populateItems() {

        LayoutInflater inflater = LayoutInflater.from(appContext);

        // i runs from 1 to 27, giving 27 pre-inflated pages labelled 5 to 135. getCount returns
        // that count through itemCount.
        for (int i=1;i < 28 ;i++) {
            View item = inflater.inflate(R.layout.speedview, null, false);

            AutofitTextView tv = item.findViewById(R.id.speed);

            int value = i*5;

            String label = String.valueOf(value);

            // Only the one-digit label is padded, to three characters; labels 10 to 95 have two
            // characters and 100 to 135 have three.
            if (value == 5) label = " " + label + " ";

            tv.setText(label);

            items.add(item);
        }

    }


    /**
     * Serves the fixed list of views built in populateItems, without inflating any new ones, and
     * tracks the attached pages by position in activeViews. It reads itemCount, so it must be
     * created after that field is set in onCreate.
     */
    public class SpeedPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Return true if the page view is associated with the object
            // added to the ViewPager
            return view == (View) object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Reuse the pre-inflated page view for this position
            View item = items.get(position);

            // Add the page view to the ViewPager
            ((VerticalViewPager) container).addView(item);

            // Tracks the view by position; destroyItem removes the same entry.
            activeViews.put(position, item);

            // Return the View
            return item;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Remove the View from the ViewPager
            View item = (View) object;
            ((VerticalViewPager) container).removeView(item);
            activeViews.remove(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged detach and re-instantiate all the
            // current pages.
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            for (int i=0;i<activeViews.size();i++) {

                int index = activeViews.keyAt(i);

                View view = activeViews.get(index);

            }
            super.notifyDataSetChanged();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {



            String action = intent.getStringExtra("action");

            AppUtils.debug(logTagMain, "Got message: ", action);

            // The picker's other messages carry no action.
            if ("closeall".equals(action) ) {
                // Both close paths clear finishOnComplete before finishing the activity, so the
                // progress listener does not select a speed afterwards.
                finishOnComplete = false;
                finish();
            }
        }
    };

    /**
     * Clearing finishOnComplete before finishing keeps the ring's completion from acting on a
     * screen that is being closed.
     */
    private void close() {
        finishOnComplete = false;
        finish();
    }

    final void updateTopImage() {

        Bitmap bitmap = AppUtils.createTopBitmap(-1);
        topImage.setImageBitmap(bitmap);

    }

    final void updateBottomImage() {

        Bitmap bitmap = AppUtils.createBottomBitmap(-1);
        bottomImage.setImageBitmap(bitmap);

    }

    /**
     * Marks the activity hidden and requests an exit, moves the task to the back, then picks the
     * transition from "hotzonepref": 0 right, 1 down, 2 left, 3 up. Any other value keeps the
     * default animation.
     */
    final void exitToBackground() {
        AppUtils.log(appContext, logTagMain, "exit", "exit");

        AppUtils.putBoolean(appContext, "wearactivityshown",false);
        AppUtils.putBoolean(appContext, "mustexit",true);

        moveTaskToBack(true);




        int hotzone  = AppUtils.readInt(this,"hotzonepref","0");

            switch (hotzone) {
                case 0:
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;
                case 2:
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    break;
                case 1:
                    overridePendingTransition(R.anim.down_slide_in, R.anim.down_slide_out);
                    break;
                case 3:
                    overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
                    break;
            }

    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.log(appContext,logTagMain, "WearActvity","onResume");
        // "wearactivityshown" is true only between onResume and onPause; exitToBackground also
        // clears it.
        AppUtils.putBoolean(appContext, "wearactivityshown",true);

    }

    @Override
    public void onPause() {
        super.onPause();

        AppUtils.putBoolean(appContext, "wearactivityshown",false);
        AppUtils.log(appContext,logTagMain, "WearActvity","onPause");



    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.log(appContext,logTagMain, "WearActvity","onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        // Sent on every destroy, including a closeall or a swipe close, so SpeedViewService is
        // told to show again whenever the picker goes away.
        AppUtils.sendCommand("SpeedViewService", "show");
    }

    public void runAsync(String message) {

        // A new task is built for each call, since an AsyncTask instance can be executed only
        // once.
        AsyncTask<Void, Void, Void> task = new SendMessageTask3(this,message);
        task.execute();

    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // The first sensor value is truncated to an int before it is stored, for example 271.8
        // becomes 271.
        int compass = (int) event.values[0];

        Log.d("Compass", "Got sensor event: " + event.values[0]);

        AppUtils.putInt(appContext,"compassvalue",compass);

    }

    float touchStartX;

    float touchStartY;

    /**
     * touchStartX == 0 stands for "no start recorded". The first DOWN or MOVE of a gesture records
     * the raw start point, and later events keep it until UP. A gesture that starts at raw x 0
     * records its start again at the next event.
     */
    void handleTouch(MotionEvent event) {


        if (event.getAction() == MotionEvent.ACTION_MOVE & (touchStartX == 0)) {
            touchStartX = event.getRawX();
            touchStartY = event.getRawY();
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN & (touchStartX == 0)) {
            touchStartX = event.getRawX();
            touchStartY = event.getRawY();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            handleTouchUp(appContext, event.getRawX(), event.getRawY());
        }

    }

    private void handleTouchUp(Context context, float eventX, float eventY) {

        float length = (float) Math.sqrt((eventX - touchStartX)
                * (eventX - touchStartX) + (eventY - touchStartY)
                * (eventY - touchStartY));

        // Displacements use raw screen coordinates, so they do not depend on the pager's own
        // scrolling.
        float lx = eventX - touchStartX;
        float ly = eventY - touchStartY;
        AppUtils.logValue(context, logTagMain, "lx", lx);
        AppUtils.logValue(context, logTagMain, "ly", ly);

        // a right swipe that stays roughly horizontal closes the screen
        if ( (lx>100) & (Math.abs(ly)<45) ) {
            AppUtils.vibrate(context,50);
            close();
            AppUtils.debug(logTagMain,"touchUp","length > 70");
        }

        // The start point is reset after every UP, whether or not the picker closed, so the next
        // gesture records a new start.
        touchStartX = 0;
        touchStartY = 0;

    }






}
