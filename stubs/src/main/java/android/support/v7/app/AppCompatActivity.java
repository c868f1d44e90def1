// Stand-in for the appcompat AppCompatActivity, built on the
// support-v4 r7 FragmentActivity. The toolbar becomes the window's action bar through the
// platform's Activity.setActionBar, so the activity needs a theme without a window action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** Null while no toolbar has been set. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // A new wrapper on each call, unlike appcompat.
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
