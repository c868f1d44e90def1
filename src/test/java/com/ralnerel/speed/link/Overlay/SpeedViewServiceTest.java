package com.ralnerel.speed.link.Overlay;

import static com.ralnerel.speed.smartwearapp.SharedState.fromPeer;
import static com.ralnerel.speed.smartwearapp.SharedState.idle;
import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.Receivers.SendMessageService;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.DataLayerListenerService;
import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.SelectSpeedActivity2;
import com.ralnerel.speed.smartwearapp.SharedState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The watch side: the speed and limit from the phone in the two overlay widgets, and their gestures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class SpeedViewServiceTest {

    private Application app;
    private final List<ServiceController<?>> services = new ArrayList<>();
    private SpeedViewService overlay;

    @Before
    public void setUp() {
        // Resets the shared state before any service is built, so each test starts from the same
        // place.
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        // The host's part: the services the app starts on the watch.
        services.add(Robolectric.buildService(SendMessageService.class).create());
        services.add(Robolectric.buildService(DataLayerListenerService.class).create());
        // The overlay is started with a start command as well as created, and its instance is kept
        // so the tests can read its views and flags.
        ServiceController<SpeedViewService> controller = Robolectric.buildService(SpeedViewService.class).create().startCommand(0, 1);
        services.add(controller);
        overlay = controller.get();
        // Runs the work queued at start-up before the outbox is cleared, so start-up traffic can't
        // satisfy a later sentToPeerSoon check.
        idle();
        PeerDevice.outbox.clear();
    }

    @After
    public void tearDown() {
        for (ServiceController<?> service : services) service.destroy();
    }

    @Test
    public void speedAndLimitFromPhoneShowInWidgetsAndCommandsHideShowAndRestyleThem() throws Exception {
        fromPeer("showSpeedWidget", "");
        assertTrue(sentToPeerSoon("startSpeedService/"));                 // the phone starts its GPS tracking
        fromPeer("setspeed", "45");
        assertEquals("45", speedText().getText().toString());
        assertEquals("--", limitText().getText().toString());      // no limit known yet
        assertEquals(Color.RED, limitText().getCurrentTextColor());

        fromPeer("setspeedlimit", "50");
        assertEquals("50", limitText().getText().toString());
        fromPeer("setspeed", "87");
        assertEquals(Color.RED, speedText().getCurrentTextColor());   // over the limit
        fromPeer("setspeedlimit", "-40");                          // a fallback chosen by the user
        // The minus sign only marks the limit as the user's fallback: the text drops it and the
        // colour turns blue.
        assertEquals("40", limitText().getText().toString());
        assertEquals(Color.BLUE, limitText().getCurrentTextColor());

        // commit() writes synchronously, so the service sees the new index when the next message
        // arrives.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("SpeedWidgetBehaviourIndex", 0).commit();
        fromPeer("updateSpeedWidget", "");                          // "never" shows the speed
        assertEquals(View.GONE, overlay.speedView.getView().getVisibility());

        fromPeer("hideSpeedWidget", "");
        assertFalse(overlay.speedView.getView().isAttachedToWindow());
        assertFalse(overlay.secondaryView.getView().isAttachedToWindow());
        fromPeer("showSpeedWidget", "");
        assertTrue(overlay.secondaryView.getView().isAttachedToWindow());
    }

    @Test
    public void sizeSyncedFromThePhoneRedrawsTheWidgetAtTheNewSize() {
        fromPeer("showSpeedWidget", "");
        View widget = overlay.speedView.getView().findViewById(R.id.speedwidget);
        // The default size is 50 percent of the screen width. For example, a 400-pixel screen
        // gives a 200-pixel widget.
        assertEquals((int) (AppUtils.getScreenWidth() * 50 / 100), widget.getLayoutParams().width);

        // The payload is the type, key and value joined by ":part:". It only stores the value; the
        // redraw comes with updateSpeedWidget.
        fromPeer("newpreference", "Int:part:SpeedWidgetSize:part:75");
        fromPeer("updateSpeedWidget", "");
        assertEquals((int) (AppUtils.getScreenWidth() * 75 / 100), widget.getLayoutParams().width);
    }

    @Test
    public void firstShowPutsTheSignBesideTheRing() {
        fromPeer("showSpeedWidget", "");
        View speed = overlay.speedView.getView();
        View limit = overlay.secondaryView.getView();

        // The sign's left edge is the ring's right edge, and both share one top.
        assertEquals(params(speed).x + speed.getWidth(), params(limit).x);
        assertEquals(params(speed).y, params(limit).y);
    }

    @Test
    public void dragInEditModeMovesBothWidgetsAndSavesThePosition() {
        // Dragging only moves the widgets in settings mode. Outside it, the same gesture is a
        // swipe.
        fromPeer("showSpeedWidgetSettings", "");
        View speed = overlay.speedView.getView();

        // A drag of (40, 30): 50 - 10 and 40 - 10. The expected result of x = 40, y = 30 means the
        // ring starts at 0,0 here.
        touch(speed, MotionEvent.ACTION_DOWN, 10, 10);
        touch(speed, MotionEvent.ACTION_MOVE, 50, 40);
        touch(speed, MotionEvent.ACTION_UP, 50, 40);

        assertEquals(40, params(speed).x);
        assertEquals(30, params(speed).y);
        assertEquals(40 + speed.getWidth(), params(overlay.secondaryView.getView()).x);   // linked: the sign follows
        assertEquals(40, PreferenceManager.getDefaultSharedPreferences(app).getInt("SpeedWidgetX", -1));
        assertEquals(30, PreferenceManager.getDefaultSharedPreferences(app).getInt("SpeedWidgetY", -1));
    }

    @Test
    public void tapOpensTheLimitPickerAndLongPressClosesTheWidgets() throws Exception {
        fromPeer("showSpeedWidget", "");
        View limit = overlay.secondaryView.getView();

        // Down and up at the same point with no wait make a tap. Both widgets hide while the
        // picker is open.
        touch(limit, MotionEvent.ACTION_DOWN, 10, 10);
        touch(limit, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.GONE, overlay.speedView.getView().getVisibility());
        assertEquals(View.GONE, limit.getVisibility());
        assertEquals(SelectSpeedActivity2.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Brings the widgets back so the long press below has something to act on.
        AppUtils.sendMessageTo("SpeedViewService", "show");         // what the closing picker sends
        idle();
        touch(limit, MotionEvent.ACTION_DOWN, 10, 10);
        // Waiting a second before the up turns this into a long press; without the wait it is a
        // tap that opens the picker again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(limit, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(limit.isAttachedToWindow());
        assertTrue(sentToPeerSoon("stopSpeedService/"));
    }

    private TextView speedText() {
        return (TextView) overlay.speedView.getView().findViewById(R.id.speed);
    }

    private TextView limitText() {
        return (TextView) overlay.secondaryView.getView().findViewById(R.id.text);
    }

    private static WindowManager.LayoutParams params(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    /**
     * Down time and event time are equal. idle() after each event lets posted handlers run before
     * the next one.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    @Test
    public void destroyedServiceNoLongerAnswersItsCommands() {
        for (ServiceController<?> service : services) {
            // Only the overlay is destroyed. The other services stay up, so the message is still
            // routed and only the overlay's silence is tested.
            if (service.get() == overlay) service.destroy();
        }
        AppUtils.sendMessage(app, "SpeedViewService", "Message", "showView");
        idle();
        assertFalse(overlay.viewShown);
    }

    @Test
    public void swipesOnTheSpeedWidgetRunTheActionsSetForTheirDirection() {
        // Swipe actions are read from "SpeedWidget" plus the direction.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SpeedWidgetright", "addspeed")
                .putString("SpeedWidgetdown", "closewidgets").commit();
        fromPeer("showSpeedWidget", "");
        View speed = overlay.speedView.getView();

        touch(speed, MotionEvent.ACTION_DOWN, 10, 10);
        // 50 pixels right against 5 down is read as a right swipe. The move at 204 is the mirror
        // case and is read as down.
        touch(speed, MotionEvent.ACTION_MOVE, 60, 15);
        touch(speed, MotionEvent.ACTION_UP, 60, 15);
        assertEquals(SelectSpeedActivity2.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppUtils.sendMessageTo("SpeedViewService", "show");
        idle();
        touch(speed, MotionEvent.ACTION_DOWN, 10, 10);
        touch(speed, MotionEvent.ACTION_MOVE, 15, 60);
        touch(speed, MotionEvent.ACTION_UP, 15, 60);
        assertFalse(speed.isAttachedToWindow());
    }
}
