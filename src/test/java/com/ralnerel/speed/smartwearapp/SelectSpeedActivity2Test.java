package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.fromPeer;
import static com.ralnerel.speed.smartwearapp.SharedState.idle;
import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeer;
import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static com.ralnerel.speed.smartwearapp.SharedState.settle;
import static com.ralnerel.speed.smartwearapp.SharedState.waitForBackgroundTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.Overlay.SpeedViewService;
import com.ralnerel.speed.link.Receivers.SendMessageService;
import com.ralnerel.speed.link.message.MessagePacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The watch's manual limit picker, opened by a tap on the speed widget. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class SelectSpeedActivity2Test {

    private Application app;
    private final List<ServiceController<?>> services = new ArrayList<>();
    private SpeedViewService overlay;
    private ActivityController<SelectSpeedActivity2> picker;

    @Before
    public void setUp() {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        // The listener services must exist before fromPeer so the peer's messages reach the
        // overlay.
        services.add(Robolectric.buildService(SendMessageService.class).create());
        services.add(Robolectric.buildService(DataLayerListenerService.class).create());
        // startCommand puts the overlay on screen. The test keeps the instance so it can reach its
        // views.
        ServiceController<SpeedViewService> controller = Robolectric.buildService(SpeedViewService.class).create().startCommand(0, 1);
        services.add(controller);
        overlay = controller.get();
        idle();
        fromPeer("showSpeedWidget", "");
        fromPeer("setspeed", "41");
        fromPeer("setspeed", "41");
        // Only what the picker sends is checked, so the earlier sends are dropped.
        PeerDevice.outbox.clear();
        // A tap on the speed widget (its default action) hides the widgets and opens the picker.
        tap(overlay.speedView.getView());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectSpeedActivity2.class.getName(), opened.getComponent().getClassName());
        assertEquals(View.GONE, overlay.speedView.getView().getVisibility());
        // Not idled yet: Robolectric runs the whole 10 s ring at the next idle of the main looper.
        picker = Robolectric.buildActivity(SelectSpeedActivity2.class, opened).create().start().resume();
    }

    @After
    public void tearDown() {
        // Destroyed so their receivers cannot answer in the next test.
        for (ServiceController<?> service : services) service.destroy();
    }

    @Test
    public void ringRunningOutPicksTheShownLimitForWatchAndPhoneAndTheWidgetsComeBack() throws Exception {
        // The picker opens on the page of the speed being driven (41, to a step of 5) and is left there.
        idle();                                                 // the ring runs out

        assertTrue(picker.get().isFinishing());
        // The shown page is 41 to a step of 5, which is 40. -1 would mean nothing was stored.
        assertEquals(40, PreferenceManager.getDefaultSharedPreferences(app).getInt("SelectedSpeed", -1));
        assertTrue(sentToPeerSoon("CurrentRoadNewSpeed/40"));
        TextView limit = (TextView) overlay.secondaryView.getView().findViewById(R.id.text);
        assertEquals("40", limit.getText().toString());
        assertEquals(Color.BLUE, limit.getCurrentTextColor());      // a limit chosen by hand

        // The widgets come back only once the picker is destroyed, not when it finishes.
        picker.pause().stop().destroy();
        idle();
        assertEquals(View.VISIBLE, overlay.speedView.getView().getVisibility());
        assertEquals(View.VISIBLE, overlay.secondaryView.getView().getVisibility());
    }

    @Test
    public void rightSwipeCancelsThePicker() {
        // x moves 40 to 200 while y drifts only 10, so this is a rightward horizontal swipe.
        View pager = picker.get().findViewById(R.id.pager);
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 40, 100));
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 120, 105));
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200, 110));
        assertTrue(picker.get().isFinishing());
        idle();                                                 // the ring runs out

        settle();
        // A cancel sends no new limit and stores none.
        assertFalse(sentToPeer().toString().contains("CurrentRoadNewSpeed"));
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("SelectedSpeed", -1));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The cancel's vibration starts on a background thread. Polls for up to 100 × 50 ms.
        for (int i = 0; i < 100 && !shadowOf(vibrator).isVibrating(); i++) waitForBackgroundTasks();
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        picker.pause().stop().destroy();
        idle();
        assertEquals(View.VISIBLE, overlay.speedView.getView().getVisibility());
    }

    @Test
    public void upwardSwipeToTheRightOnlyScrolls() {
        View pager = picker.get().findViewById(R.id.pager);
        // The same 160 px to the right, but with 110 px of upward travel. The pager takes it as a
        // scroll and the picker stays open.
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 40, 300));
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 120, 250));
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200, 190));
        assertFalse(picker.get().isFinishing());
    }

    @Test
    public void destroyedPickerNoLongerTakesMessages() {
        idle();                                                 // the ring runs out
        picker.pause().stop().destroy();
        idle();
        // Once destroyed, the picker's receiver is gone. An "exit" message must therefore leave
        // "mustexit" unset.
        AppUtils.sendMessage(app, "SelectSpeedActivity", "Message", "exit");
        idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mustexit", false));
    }

    @Test
    public void sendFromThePickerReachesThePhone() throws Exception {
        // Sends go out only once SendMessageService knows the peer node. Waits up to 100 × 50 ms
        // for it.
        for (int i = 0; i < 100 && SendMessageService.peerNode == null; i++) waitForBackgroundTasks();   // the link is up
        String packet = new MessagePacket(app, "CurrentRoadNewSpeed", "70").toTaggedString();
        AppUtils.sendMessage(app, "SelectSpeedActivity", "Message", "Send", "Data", packet);
        assertTrue(sentToPeerSoon("CurrentRoadNewSpeed/70"));
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 10));
        idle();
    }

    /**
     * Down time and event time are both now, with no meta state.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
