package com.ralnerel.speed.link.Overlay;

import static com.ralnerel.speed.smartwearapp.SharedState.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralnerel.speed.link.actions.ItemIcon;
import com.ralnerel.speed.link.actions.StringBox;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The lock-screen service's overlays, shown and closed by their EventBus and local messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class LockScreenOverlayService2Test {

    private Context app;
    private ServiceController<LockScreenOverlayService2> service;

    /**
     * Every test gets reset shared state and a fresh service; running is static, so it is cleared
     * by hand or it would outlive the previous test's service.
     */
    @Before
    public void setUp() throws Exception {
        SharedState.reset();
        app = RuntimeEnvironment.getApplication();
        LockScreenOverlayService2.running = false;
        Robolectric.buildActivity(LaunchServicesActivity2.class).create();
        service = Robolectric.buildService(LockScreenOverlayService2.class).create().startCommand(0, 0);
        idle();
    }

    /**
     * Only attached views of the given class that are VISIBLE count, so an overlay that is hidden
     * but still attached reads as closed.
     */
    private <T extends View> List<T> onScreen(Class<T> kind) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<T> result = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (kind.isInstance(v) && v.getVisibility() == View.VISIBLE) result.add(kind.cast(v));
        }
        return result;
    }

    @Test
    public void brightnessOverlayOpensOnItsEventAndCloseAllAppliesTheBrightness() {
        // Brightness starts at 0, so the 255 read after closeall can only come from closing the
        // overlay.
        AppUtils.setBrightness(app, 0);
        MyApp.showOverlayActivity("SetBrightness", new StringBox());
        idle();
        assertEquals(1, onScreen(OverlayActivityView.class).size());
        AppUtils.sendMessage(app, "LockScreenOverlayService", "Message", "closeall");
        idle();
        assertTrue(onScreen(OverlayActivityView.class).isEmpty());
        // The fallback -1 is returned if the setting was never written, which makes the check fail
        // rather than pass silently.
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void dialogShowsItsTextAndGoesOnTap() {
        StringBox dialog = new StringBox("dialogtype", "noicondialog", "text", "Phone is ringing");
        AppUtils.sendOverlayCommand("LockScreenOverlayService", "showOverlayDialog", "", dialog);
        idle();
        List<OverlayDialogView> dialogs = onScreen(OverlayDialogView.class);
        // Relies on at least one dialog being shown: get(0) throws if none was added.
        TextView text = (TextView) dialogs.get(0).findViewById(R.id.helptext);
        assertEquals("Phone is ringing", text.getText().toString());
        // The tap lands on the text view itself, and that alone must close the dialog.
        text.performClick();
        idle();
        assertTrue(onScreen(OverlayDialogView.class).isEmpty());
    }

    @Test
    public void stopMessageClosesTheActivityOverlay() {
        AppUtils.sendOverlayCommand("LockScreenOverlayService", "OverlayActivityOn", "SetTimer", new StringBox());
        idle();
        assertEquals(1, onScreen(OverlayActivityView.class).size());
        // closeOverlays is a different path from the "closeall" message in the first test; both
        // must clear the activity overlay.
        AppUtils.closeOverlays();
        idle();
        assertTrue(onScreen(OverlayActivityView.class).isEmpty());
    }

    @Test
    public void clickedWidgetIsShownAloneUntilHidden() {
        Robolectric.buildService(TouchAreasService2.class).create().startCommand(0, 0);
        ItemIcon item = new ItemIcon(app, "::ref::2:2::ref::::type::Action::type::::enabled::1::enabled::"
                + "::itemAction::quick_wifi::itemAction::", false);
        MyApp.setContextMenuItem(item);
        // No idle follows signalService, so the show here and the hide below must take effect at
        // once.
        AppUtils.signalService("LockScreenOverlayService", "showWidgetClicked");
        List<WidgetIconView> widgets = onScreen(WidgetIconView.class);
        assertEquals(1, widgets.size());
        // assertSame: the overlay must show the very ItemIcon set on MyApp, not an equal one.
        assertSame(item, widgets.get(0).getItemIcon());
        assertEquals(1, onScreen(OverlayOneWidgetView.class).size());
        AppUtils.signalService("LockScreenOverlayService", "hideWidgetClicked");
        assertTrue(onScreen(WidgetIconView.class).isEmpty());
        assertFalse(onScreen(OverlayOneWidgetView.class).size() > 0);
    }

    private void openTimerOverlay() {
        AppUtils.sendOverlayCommand("LockScreenOverlayService", "OverlayActivityOn", "SetTimer", new StringBox());
        idle();
    }

    @Test
    public void aSecondStartKeepsTheServiceShowingOneOverlay() {
        // A repeat start with id 1 on the running service must not add a second overlay.
        service.startCommand(0, 1);
        openTimerOverlay();
        assertEquals(1, onScreen(OverlayActivityView.class).size());
    }

    @Test
    public void aServiceStartedAgainAfterItsDestroyAloneShowsAndClosesOverlays() {
        // Once destroyed, the old service must no longer answer, so the timer command shows
        // nothing.
        service.destroy();
        openTimerOverlay();
        assertTrue(onScreen(OverlayActivityView.class).isEmpty());

        Robolectric.buildService(LockScreenOverlayService2.class).create().startCommand(0, 0);
        openTimerOverlay();
        assertEquals(1, onScreen(OverlayActivityView.class).size());
        AppUtils.sendMessage(app, "LockScreenOverlayService", "Message", "closeall");
        idle();
        assertTrue(onScreen(OverlayActivityView.class).isEmpty());
    }

    @Test
    public void aStartWithoutTheLauncherWindowStopsWithoutTurningTheLockDisplayOn() {
        service.destroy();
        LockScreenOverlayService2.activity = new Activity() {
            @Override
            public Window getWindow() {
                return null;                                             // the launcher's window is gone
            }
        };
        // finally clears the static activity so later tests do not inherit the windowless one.
        try {
            Robolectric.buildService(LockScreenOverlayService2.class).create().startCommand(0, 0);
            assertFalse(AppUtils.isLockDisplay());
        } finally {
            LockScreenOverlayService2.activity = null;
        }
    }
}
