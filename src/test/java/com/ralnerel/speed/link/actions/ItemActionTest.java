package com.ralnerel.speed.link.actions;

import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.Overlay.LockScreenOverlayService2;
import com.ralnerel.speed.link.Overlay.OverlayActivityView;
import com.ralnerel.speed.link.Receivers.SendMessageService;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.LaunchServicesActivity2;
import com.ralnerel.speed.smartwearapp.MyApp;
import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.SharedState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Icons of the watch run their action when tapped (or long-pressed) on their own view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class ItemActionTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(SendMessageService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        PeerDevice.outbox.clear();
    }

    /** The stored form of an icon (ItemIcon.toLocationKey) with its type's payload. */
    private static String icon(String type, String payloadTag, String payload) {
        // Each field sits inside its own ::tag:: pair; for example, action("quick_wifi") puts
        // ::itemAction::quick_wifi::itemAction:: between the type and the location.
        return "::ref::-1;7;1::ref::::type::" + type + "::type::"
                + "::" + payloadTag + "::" + payload + "::" + payloadTag + "::::location::10;10;0;100::location::";
    }

    private ItemIcon action(String key) {
        return new ItemIcon(app, icon("Action", "itemAction", key), false);
    }

    private View viewOf(ItemIcon item) {
        // Touches and long presses go to the r2 child of the built icon.
        return item.buildIconView(app, 320, null).findViewById(R.id.r2);
    }

    private void tap(ItemIcon item) {
        View v = viewOf(item);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms and 1 px apart make a plain tap, not a long press or a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 21, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void longPress(ItemIcon item) {
        viewOf(item).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String pref(String key) {
        // Toggle states are read as strings, "0" or "1", with "" when unset.
        return AppUtils.getToggleState(app, key, "");
    }

    @Test
    public void quickToggleAsksThePhoneToSwitch() throws Exception {
        tap(action("quick_wifi"));
        tap(action("quick_wifi"));
        // The first tap asks the phone to switch on (":1"), the second to switch off (":0").
        assertTrue(sentToPeerSoon("quicksetting/quick_wifi:1", "quicksetting/quick_wifi:0"));
    }

    @Test
    public void brightnessToggleSwitchesTheScreenBetweenDarkAndFull() throws Exception {
        tap(action("watchluminosity0100"));
        // The first tap sets brightness to 0, the second to full (255).
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        tap(action("watchluminosity0100"));
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void darkModeMasterSetsBothModesAndASubToggleClearsIt() {
        tap(action("dark0100"));
        // The master toggle sets itself and both sub-modes to "1".
        assertEquals("1 1 1", pref("dark0100") + " " + pref("darkon0100") + " " + pref("darkoff0100"));
        tap(action("darkoff0100"));
        // Switching darkoff clears the master as well, while darkon stays on.
        assertEquals("0 1 0", pref("dark0100") + " " + pref("darkon0100") + " " + pref("darkoff0100"));
    }

    private int overlaysOnScreen() {
        int count = 0;
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof OverlayActivityView) count++;
        }
        return count;
    }

    private void startOverlayService() {
        // running is cleared so the overlay service starts as a new instance.
        LockScreenOverlayService2.running = false;
        Robolectric.buildActivity(LaunchServicesActivity2.class).create();
        Robolectric.buildService(LockScreenOverlayService2.class).create().startCommand(0, 0);
        // The existing comment applies: with no menu open, a close would close all overlays.
        MyApp.hideContextMenu();                                    // nothing open: a close would close all
    }

    @Test
    public void actionsThatOpenAFullScreenOverlayLeaveItOnScreen() {
        startOverlayService();

        longPress(action("watchluminosity"));                      // the brightness overlay
        assertEquals(1, overlaysOnScreen());
        // Closing the context activity takes its overlay off the screen.
        MyApp.closeContextActivity();
        assertEquals(0, overlaysOnScreen());

        tap(action("quick_stayon"));                                // the screen timeout overlay
        assertEquals(1, overlaysOnScreen());
        MyApp.closeContextActivity();
    }

    @Test
    public void flashlightTileOpensItsOverlayAndTheCloseRemovesIt() {
        startOverlayService();

        tap(action("quick_flashlight"));
        assertEquals(1, overlaysOnScreen());
        MyApp.hideOverlayActivity();
        // The removal shows only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, overlaysOnScreen());
    }

    @Test
    public void phoneItemsSendTheirCommandToThePhone() throws Exception {
        tap(action("ic_findmyphone"));
        tap(new ItemIcon(app, icon("Shortcut", "itemShortCut", "::type::webpage::type::::ref::news::ref::"), false));
        tap(new ItemIcon(app, icon("Tasker", "itemTasker", "::task::Lights on::task::"), false));
        // The tasker message carries the stored task with empty project and icon fields and an
        // empty sbox list.
        assertTrue(sentToPeerSoon("FindMyPhone/0", "UpateWebPage/news",
                "tasker/::task::Lights on::task::::project::::project::::icone::::icone::::sbox::{\"liste\":[]}::sbox::"));
    }

    @Test
    public void mediaRemoteSendsTheCommandsOfItsButtons() throws Exception {
        tap(action("remotemediavolup"));
        tap(action("playpause2yatse"));
        tap(action("playpause2yatse"));
        // The same play/pause tile sends "pause" on its first tap and "play" on its second.
        String yatse = "RemoteH/{\"liste\":[{\"tag\":\"action\",\"data\":\"YatseControl\"},{\"tag\":\"\",\"data\":\"%s\"}]}";
        assertTrue(sentToPeerSoon("MediaControlVolume/Up", String.format(yatse, "pause"), String.format(yatse, "play")));
    }

    @Test
    public void longPressOpensTheContextMenuOrTheSpecialAction() throws Exception {
        ItemIcon stayOn = action("quick_stayon");
        longPress(stayOn);
        // A long press on an ordinary item opens the context menu for that same instance, while
        // the ring volume item sends its own command instead.
        assertSame(stayOn, MyApp.getContextMenuItem());
        longPress(action("remoteringvolup"));
        assertTrue(sentToPeerSoon("RingControlVolume/Max"));
    }

    @Test
    public void weatherCompassAndNotificationIconsGetTheirView() {
        // An empty payload under the "data" tag is enough to build these views.
        assertNotNull(viewOf(new ItemIcon(app, icon("Weather", "data", ""), false)));
        assertNotNull(viewOf(new ItemIcon(app, icon("Compass", "data", ""), false)));
        assertNotNull(viewOf(new ItemIcon(app, icon("Notif", "data", ""), false)));
    }

    @Test
    public void timerShortcutWithoutIconShowsItsLabel() {
        ItemIcon timer = new ItemIcon(app, icon("Shortcut", "itemShortCut", "::type::contextwidget::type::"
                + "::sbox::{\"liste\":[{\"tag\":\"contextaction\",\"data\":\"showtimericon\"}]}::sbox::"), false);
        View label = timer.buildIconView(app, 320, null).findViewById(R.id.smalltext);
        assertEquals(View.VISIBLE, label.getVisibility());
    }

    @Test
    public void actionWithAnUnknownKeyIsOfferedAndRuns() {
        ItemIcon unknown = action("nosuchaction");
        // An unknown key is still reported as available, and tapping it must not throw.
        assertTrue(unknown.isAvailable());
        tap(unknown);
    }

    @Test
    public void quickSettingsDiffReportsAWifiSwitchUnderTheWifiKey() {
        IconStatus before = new IconStatus(app, "::wifi::0::wifilevel::3");
        IconStatus after = new IconStatus(app, "::wifi::1::wifilevel::3");
        // Only the changed key is reported; wifilevel is 3 in both, so the diff is "::wifi::1".
        assertEquals("::wifi::1", after.diff(app, before));
    }
}
