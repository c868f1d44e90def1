package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.click;
import static com.ralnerel.speed.smartwearapp.SharedState.pick;
import static com.ralnerel.speed.smartwearapp.SharedState.preview;
import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static com.ralnerel.speed.smartwearapp.SharedState.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.wearable.PeerDevice;

import heinrichreimersoftware.material_drawer.DrawerView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Same setup as the speed screen tests, but SpeedLimitFragment is reached through the drawer item,
 * the way a user opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedLimitFragmentTest {

    private Application app;
    private SharedPreferences prefs;
    private View screen;
    private PhoneActivity activity;
    private SpeedLimitFragment fragment;

    @After
    public void finishSyncs() throws InterruptedException {
        SharedState.finishSerialTasks();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SharedState.reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        activity = SharedState.openPhoneActivity();
        // The drawer's "Speed limit" item.
        ArrayList<View> found = new ArrayList<>();
        ((DrawerView) activity.findViewById(R.id.drawer)).findViewsWithText(
                found, app.getString(R.string.speedlimit), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        // Runs the fragment transaction the click posted, so the lookup below sees the new
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // Stops here if the drawer opened some other screen, before the cast fails with a less
        // clear error.
        assertTrue(shown instanceof SpeedLimitFragment);
        fragment = (SpeedLimitFragment) shown;
        screen = fragment.getView();
        PeerDevice.outbox.clear();
    }

    @Test
    public void showOnWatchSwitchShowsTheWidgetWithTheTestValues() throws Exception {
        screen.findViewById(R.id.showonwatch).performClick();
        assertTrue(sentToPeerSoon("showSpeedWidget/"));
        assertTrue(sentToPeerSoon("setspeedlimit/90"));
        assertTrue(sentToPeerSoon("setspeed/50"));
        assertTrue(prefs.getBoolean("ShowSpeedWidgetonWatch", false));

        screen.findViewById(R.id.showonwatch).performClick();
        assertTrue(sentToPeerSoon("hideSpeedWidget/"));
        assertFalse(prefs.getBoolean("ShowSpeedWidgetonWatch", true));
    }

    @Test
    public void testLimitDialogTakesAPresetOrZeroForUnknown() {
        // The preview starts from the default test limit of 90.
        assertEquals("90", ((TextView) preview(screen, R.id.text)).getText().toString());
        Dialog dialog = click(screen, R.id.speedlimittestval);
        tap(dialog, R.id.sp130);
        tap(dialog, R.id.bouton2);
        assertEquals("Speed limit: 130 km/h", ((TextView) screen.findViewById(R.id.speedlimittestval)).getText().toString());
        assertEquals(130, prefs.getInt("TestSpeedLimitValue", 0));
        assertEquals("130", ((TextView) preview(screen, R.id.text)).getText().toString());

        // A limit of 0 means "unknown". The label shows the unknown text and the preview shows
        // "--", but the saved limit stays 130.
        dialog = click(screen, R.id.speedlimittestval);
        ((EditText) dialog.findViewById(R.id.edittext)).setText("0");
        tap(dialog, R.id.bouton2);
        assertEquals(app.getString(R.string.speedlimitunknown), ((TextView) screen.findViewById(R.id.speedlimittestval)).getText().toString());
        assertEquals("--", ((TextView) preview(screen, R.id.text)).getText().toString());
        assertEquals(130, prefs.getInt("TestSpeedLimitValue", 0));
    }

    @Test
    public void signDialogSavesTheSignAndRedrawsThePreview() throws Exception {
        // The bitmap is kept so the preview can be compared after the sign changes.
        Bitmap before = ((BitmapDrawable) ((ImageView) preview(screen, R.id.back)).getDrawable()).getBitmap();
        Dialog dialog = click(screen, R.id.setsign);
        assertTrue(sentToPeerSoon("showSpeedWidget/"));
        // The sign dialog reuses the size buttons as sign choices: size100 saves index 3 and
        // size50 saves index 1.
        tap(dialog, R.id.size100);
        assertEquals(3, prefs.getInt("SpeedLimitWidgetSignIndex", -1));

        tap(dialog, R.id.bouton2);
        Bitmap after = ((BitmapDrawable) ((ImageView) preview(screen, R.id.back)).getDrawable()).getBitmap();
        assertFalse(before.sameAs(after));
    }

    @Test
    public void signDialogStillSetsTheSignAfterARotation() {
        // The sign dialog is opened before the rotation and tapped after it, so the choice must
        // still be saved.
        click(screen, R.id.setsign);
        ((Activity) PhoneActivity.activityContext).recreate();
        SharedState.idle();
        tap(ShadowDialog.getLatestDialog(), R.id.size50);
        assertEquals(1, prefs.getInt("SpeedLimitWidgetSignIndex", -1));
    }

    @Test
    public void styleDialogsWriteTheLimitWidgetKeysAndRedrawThePreview() {
        Dialog size = click(screen, R.id.setsize);
        tap(size, R.id.size25);
        tap(size, R.id.bouton2);
        assertEquals(25, prefs.getInt("SpeedLimitWidgetSize", 0));
        // 25 % of the screen width. For example, 1080 px gives 270 px.
        int width = (int) (app.getResources().getDisplayMetrics().widthPixels * 25 / 100f);
        assertEquals(width, preview(screen, R.id.speedlimit).getLayoutParams().width);

        Dialog font = click(screen, R.id.setfont);
        tap(font, R.id.font0);
        tap(font, R.id.bouton2);
        assertEquals(0, prefs.getInt("SpeedLimitWidgetfontIndex", -1));
        // For the limit sign, font 0 gives the digits 55 % of the sign width. For example, 270 px
        // gives 148 px.
        assertEquals((int) (width * 0.55f), preview(screen, R.id.text).getLayoutParams().width);

        Dialog alpha = click(screen, R.id.setalpha);
        // The sign has no ring.
        assertEquals(View.GONE, alpha.findViewById(R.id.alpharing).getVisibility());
        // seekBar2 controls the digits' transparency, not the background's.
        SeekBar digits = (SeekBar) alpha.findViewById(R.id.seekBar2);
        digits.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        tap(alpha, R.id.bouton2);
        // One left step takes 5 off, so 100 becomes 95, and the preview digits get alpha 0.95.
        assertEquals(95, prefs.getInt("SpeedLimitWidgetFontAlpha", 0));
        assertEquals(0.95f, preview(screen, R.id.text).getAlpha(), 0.001f);
    }

    @Test
    public void widgetStartedForAStyleDialogStopsWhenTheScreenIsLeft() throws Exception {
        // Opening a style dialog is enough to show the widget on the watch. Leaving the screen
        // must hide it again.
        click(screen, R.id.setsize);
        assertTrue(sentToPeerSoon("showSpeedWidget/"));
        activity.showFragment("TriggersFragment");
        SharedState.idle();
        assertTrue(sentToPeerSoon("hideSpeedWidget/"));
    }

    @Test
    public void localMessagesReachTheScreen() {
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("SpeedLimitFragment").putExtra("Message", "update").putExtra("id", "7"));
        SharedState.idle();
        // The fragment keeps the id extra of the last local message it handled.
        assertEquals("7", fragment.lastMessageId);
    }

    @Test
    public void sizeStepsStartFromTheLimitWidgetsOwnSize() {
        // commit() writes the value before the dialog reads it. "up" must step from this 25
        // (giving 30), not from the speed widget's size.
        prefs.edit().putInt("SpeedLimitWidgetSize", 25).commit();
        Dialog size = click(screen, R.id.setsize);
        tap(size, R.id.up);
        assertEquals(30, prefs.getInt("SpeedLimitWidgetSize", 0));
    }

    @Test
    public void transparencyStepsStartFromTheLimitWidgetsOwnValues() {
        // The digits alpha starts at 40, so one left step gives 35.
        prefs.edit().putInt("SpeedLimitWidgetFontAlpha", 40).commit();
        Dialog alpha = click(screen, R.id.setalpha);
        SeekBar digits = (SeekBar) alpha.findViewById(R.id.seekBar2);
        digits.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(35, prefs.getInt("SpeedLimitWidgetFontAlpha", 0));
    }

    @Test
    public void spinnersSaveTheBehaviours() {
        pick(screen, R.id.spinner, app.getString(R.string.never));
        // "never" is the first choice in the list, and "if screen on" is the second.
        assertEquals(0, prefs.getInt("SpeedLimitWidgetBehaviourIndex", -1));

        pick(screen, R.id.ambientspinner, app.getString(R.string.ifscreenon));
        assertEquals(1, prefs.getInt("SpeedLimitWidgetAmbientBehaviourIndex", -1));
    }
}
