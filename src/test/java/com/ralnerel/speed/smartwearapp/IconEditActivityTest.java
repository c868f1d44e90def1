package com.ralnerel.speed.smartwearapp;

import static com.ralnerel.speed.smartwearapp.SharedState.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnerel.speed.link.actions.ItemIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IconEditActivityTest {

    private IconEditActivity activity;
    private GridView grid;

    /** Started as the settings' one-tap icon starts it. */
    private void open() {
        // "onetap" is both the ref the chosen action is saved under and the action it is opened
        // for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IconEditActivity.class)
                .putExtra("iconref", "onetap").putExtra("action", "onetap");
        // visible() is needed so the grid lays out child views. labels() reads only those.
        activity = Robolectric.buildActivity(IconEditActivity.class, intent).setup().visible().get();
        grid = (GridView) activity.findViewById(R.id.mGridView);
        // Lets the grid's pending layout run before its children are read.
        idle();
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        // getChildCount counts laid-out children only, so items not laid out are missing from the
        // list.
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return labels;
    }

    private void tap(int labelRes) {
        int position = labels().indexOf(activity.getString(labelRes));
        // On a missing label, the message shows the labels actually present.
        assertTrue(labels().toString(), position >= 0);
        // The position doubles as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void drillsDownShowsHelpAndSavesTheChosenAction() {
        open();
        assertEquals(activity.getString(R.string.selecttype), ((TextView) activity.findViewById(R.id.titre)).getText().toString());
        assertTrue(labels().contains(activity.getString(R.string.webfeatures)));
        // The top level lists types only. Items such as weather appear only after drilling down.
        assertFalse(labels().contains(activity.getString(R.string.weather)));

        tap(R.string.webfeatures);
        assertEquals(activity.getString(R.string.webfeatures), ((TextView) activity.findViewById(R.id.titre)).getText().toString());
        assertEquals(4, grid.getChildCount());

        // The first child's help button opens the anywebpage help, checked below.
        grid.getChildAt(0).findViewById(R.id.help).performClick();
        idle();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals(activity.getString(R.string.anywebpagetip), shadowOf(help).getMessage().toString());
        assertEquals(activity.getString(R.string.anywebpage), shadowOf(help).getTitle().toString());
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(help.isShowing());

        tap(R.string.anywebpage);
        assertTrue(activity.isFinishing());
        // The saved item is read back under the "onetap" ref.
        ItemIcon saved = AppUtils.loadItems(activity, "onetap", 0).get(0);
        assertEquals("onetap", saved.getRef());
        assertEquals("anywebpage", saved.getAction().getAction());
    }

    @Test
    public void actionPickIsSaved() {
        open();
        tap(R.string.actions);
        tap(R.string.watch);
        assertTrue(activity.isFinishing());
        assertEquals("watch", AppUtils.loadItems(activity, "onetap", 0).get(0).getAction().getAction());
    }
}
