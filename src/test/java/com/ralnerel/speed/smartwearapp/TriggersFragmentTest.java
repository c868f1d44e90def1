package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.idle;
import static com.ralnerel.speed.smartwearapp.SharedState.sentToPeerSoon;
import static com.ralnerel.speed.smartwearapp.SharedState.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.wearable.PeerDevice;
import com.ralnerel.speed.link.Receivers.SendMessageService;
import com.ralnerel.speed.link.actions.VibrationTrigger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Tests the speed triggers list reached from the drawer, and checks that what it saves is what
 * MyApp uses for speed alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggersFragmentTest {

    private PhoneActivity activity;
    private RecyclerView list;

    @Before
    public void openTriggersFromTheDrawer() {
        SharedState.reset();
        // Two triggers are stored out of order (120, then 80) so that the list's sorting is
        // tested. Each field is wrapped as ::name::value::name::, and triggers are joined by
        // ::trigger::.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("AppInstalled", true)
                .putString("VibrationTriggers", "::speed::120::speed::::vibrate::300::vibrate::"
                        + "::vibratephone::0::vibratephone::::enabled::1::enabled::::trigger::"
                        + "::speed::80::speed::::vibrate::0::vibrate::"
                        + "::vibratephone::200::vibratephone::::enabled::1::enabled::")
                .commit();
        Robolectric.buildService(SendMessageService.class).create();
        activity = Robolectric.buildActivity(PhoneActivity.class).setup().visible().get();
        clickDrawerItem(activity.getString(R.string.speedtriggers));
        list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertNotNull(list);
    }

    private void clickDrawerItem(String title) {
        ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.drawer);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            // A drawer row is recognised by its two children, with the title in the second.
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() == 2
                    && ((ViewGroup) row).getChildAt(1) instanceof TextView
                    && title.equals(((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString())) {
                row.performClick();
            }
        }
        idle();
    }

    private ViewGroup rows() {
        // The rows sit inside a single child container of the RecyclerView.
        return (ViewGroup) list.getChildAt(0);
    }

    private View row(int position) {
        return rows().getChildAt(position);
    }

    private String rowText(int position) {
        return ((TextView) row(position).findViewById(R.id.speed)).getText().toString();
    }

    private View dialog() {
        idle();
        // The trigger dialog is added under an empty tag.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        return dialog.getView();
    }

    private static List<Integer> alertSpeeds() {
        List<Integer> speeds = new ArrayList<>();
        for (VibrationTrigger t : MyApp.alertItems) speeds.add(t.getSpeed());
        return speeds;
    }

    @Test
    public void listSortedAndAddedTriggerIsTheOneTheSpeedCheckUses() throws Exception {
        assertEquals(2, rows().getChildCount());
        // Rows are sorted by speed in ascending order.
        assertTrue(rowText(0), rowText(0).endsWith(" 80%"));
        assertTrue(rowText(1), rowText(1).endsWith(" 120%"));

        activity.findViewById(R.id.fab).performClick();
        // OK with the defaults adds a 100 % trigger, which sorts between 80 and 120.
        dialog().findViewById(R.id.bouton2).performClick();
        idle();

        assertEquals(3, rows().getChildCount());
        assertTrue(rowText(1), rowText(1).endsWith(" 100%"));
        assertTrue(alertSpeeds().contains(100));
        PeerDevice.outbox.clear();
        // A check at 101 against 100 must fire the added trigger, which sends Vibrate/500 to the
        // watch.
        MyApp.testAlerts(101, 100);
        assertTrue(sentToPeerSoon("Vibrate/500"));
    }

    @Test
    public void editRefusesATakenValueTestsTheVibrationAndSavesOnOk() {
        row(0).performClick();
        View dialog = dialog();
        EditText value = (EditText) ((ViewGroup) dialog.findViewById(R.id.speed)).getChildAt(1);
        value.setText("120");
        // The editor action commits the typed value to the dialog.
        value.onEditorAction(0);
        dialog.findViewById(R.id.bouton2).performClick();
        settle();
        // 120 is already used by the other trigger, so OK shows a toast and the dialog stays open.
        assertEquals(activity.getString(R.string.alreadyvalue), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.getFragmentManager().findFragmentByTag(""));

        value.setText("90");
        value.onEditorAction(0);
        // The test button runs this row's phone vibration: 200 ms, taken from the 80 trigger.
        dialog.findViewById(R.id.test).performClick();
        settle();
        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        dialog.findViewById(R.id.bouton2).performClick();
        idle();

        assertNull(activity.getFragmentManager().findFragmentByTag(""));
        assertTrue(rowText(0), rowText(0).endsWith(" 90%"));
        // The edit replaces 80 with 90 rather than adding a trigger.
        assertEquals(2, alertSpeeds().size());
        assertTrue(alertSpeeds().contains(90));
        assertFalse(alertSpeeds().contains(80));
    }

    @Test
    public void cancelledEditIsNotSavedWithTheNextChange() {
        row(0).performClick();
        View dialog = dialog();
        EditText value = (EditText) ((ViewGroup) dialog.findViewById(R.id.speed)).getChildAt(1);
        value.setText("140");
        value.onEditorAction(0);
        // bouton1 closes the dialog without saving the 140.
        dialog.findViewById(R.id.bouton1).performClick();
        idle();

        ((Switch) row(1).findViewById(R.id.enabled)).performClick();
        // Saving the other row must not pick up the cancelled 140. Disabled triggers stay in the
        // list.
        assertEquals("[80, 120]", alertSpeeds().toString());
    }

    @Test
    public void enableSwitchSavesTheTrigger() {
        Switch enabled = (Switch) row(1).findViewById(R.id.enabled);
        assertTrue(enabled.isChecked());
        enabled.performClick();

        for (VibrationTrigger t : MyApp.alertItems) {
            // Only the 120 trigger is disabled.
            assertEquals(t.getSpeed() != 120, t.isEnabled());
        }
        PeerDevice.outbox.clear();
        // The 120 trigger is off and the 80 trigger has a watch vibration of 0, so no Vibrate
        // message may be sent.
        MyApp.testAlerts(130, 100);
        settle();
        assertFalse(PeerDevice.outbox.toString().contains("Vibrate"));
    }
}
