package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.wearable.PeerDevice;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.ralnerel.speed.link.Receivers.SendMessageService;

import heinrichreimersoftware.material_drawer.DrawerView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpeedLimitFragmentTest {

    private Application app;
    private SharedPreferences prefs;
    private View screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SharedState.reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("AppInstalled", true).putString("Version", "1.0")
                .putString("lastver2", "1.0").commit();
        Robolectric.buildService(SendMessageService.class).create();
        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The drawer's "Speed limit" item.
        ArrayList<View> found = new ArrayList<>();
        ((DrawerView) activity.findViewById(R.id.drawer)).findViewsWithText(
                found, app.getString(R.string.speedlimit), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(fragment instanceof SpeedLimitFragment);
        screen = fragment.getView();
        PeerDevice.outbox.clear();
    }

    private Dialog click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the preview sign. */
    private View sign(int id) {
        return ((ViewGroup) screen.findViewById(R.id.widget)).getChildAt(0).findViewById(id);
    }

    private void pick(int spinnerId, String item) {
        MaterialSpinner spinner = (MaterialSpinner) screen.findViewById(spinnerId);
        spinner.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(item)) {
                list.performItemClick(null, i, i);
            }
        }
        assertEquals(item, spinner.getText().toString());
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
        assertEquals("90", ((TextView) sign(R.id.text)).getText().toString());
        Dialog dialog = click(R.id.speedlimittestval);
        tap(dialog, R.id.sp130);
        tap(dialog, R.id.bouton2);
        assertEquals("Speed limit: 130 km/h", ((TextView) screen.findViewById(R.id.speedlimittestval)).getText().toString());
        assertEquals(130, prefs.getInt("TestSpeedLimitValue", 0));
        assertEquals("130", ((TextView) sign(R.id.text)).getText().toString());

        dialog = click(R.id.speedlimittestval);
        ((EditText) dialog.findViewById(R.id.edittext)).setText("0");
        tap(dialog, R.id.bouton2);
        assertEquals(app.getString(R.string.speedlimitunknown), ((TextView) screen.findViewById(R.id.speedlimittestval)).getText().toString());
        assertEquals("--", ((TextView) sign(R.id.text)).getText().toString());
        assertEquals(130, prefs.getInt("TestSpeedLimitValue", 0));
    }

    @Test
    public void signDialogSavesTheSignAndRedrawsThePreview() throws Exception {
        Bitmap before = ((BitmapDrawable) ((ImageView) sign(R.id.back)).getDrawable()).getBitmap();
        Dialog dialog = click(R.id.setsign);
        assertTrue(sentToPeerSoon("showSpeedWidget/"));
        tap(dialog, R.id.size100);
        assertEquals(3, prefs.getInt("SpeedLimitWidgetSignIndex", -1));

        tap(dialog, R.id.bouton2);
        Bitmap after = ((BitmapDrawable) ((ImageView) sign(R.id.back)).getDrawable()).getBitmap();
        assertFalse(before.sameAs(after));
    }

    @Test
    public void styleDialogsWriteTheLimitWidgetKeysAndRedrawThePreview() {
        Dialog size = click(R.id.setsize);
        tap(size, R.id.size25);
        tap(size, R.id.bouton2);
        assertEquals(25, prefs.getInt("SpeedLimitWidgetSize", 0));
        int width = (int) (app.getResources().getDisplayMetrics().widthPixels * 25 / 100f);
        assertEquals(width, sign(R.id.speedlimit).getLayoutParams().width);

        Dialog font = click(R.id.setfont);
        tap(font, R.id.font0);
        tap(font, R.id.bouton2);
        assertEquals(0, prefs.getInt("SpeedLimitWidgetfontIndex", -1));
        assertEquals((int) (width * 0.55f), sign(R.id.text).getLayoutParams().width);

        Dialog alpha = click(R.id.setalpha);
        // The sign has no ring.
        assertEquals(View.GONE, alpha.findViewById(R.id.alpharing).getVisibility());
        SeekBar digits = (SeekBar) alpha.findViewById(R.id.seekBar2);
        digits.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        tap(alpha, R.id.bouton2);
        assertEquals(95, prefs.getInt("SpeedLimitWidgetFontAlpha", 0));
        assertEquals(0.95f, sign(R.id.text).getAlpha(), 0.001f);
    }

    @Test
    public void spinnersSaveTheBehaviours() {
        pick(R.id.spinner, app.getString(R.string.never));
        assertEquals(0, prefs.getInt("SpeedLimitWidgetBehaviourIndex", -1));

        pick(R.id.ambientspinner, app.getString(R.string.ifscreenon));
        assertEquals(1, prefs.getInt("SpeedLimitWidgetAmbientBehaviourIndex", -1));
    }
}
