// Stand-in for the appcompat AppCompatActivity (obfuscated android.support.v7.a.b_2), built on the
// support-v4 r7 FragmentActivity. The toolbar becomes the window's action bar through the
// platform's Activity.setActionBar, so the activity needs a theme without a window action bar.
package android.support.v7.a;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class b_2 extends FragmentActivity {

    /** setSupportActionBar(Toolbar). */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportActionBar(); null while no toolbar has been set. */
    public SupportActionBar g() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new SupportActionBar(actionBar);
    }

    /** getSupportFragmentManager(). */
    public FragmentManager f() {
        return getSupportFragmentManager();
    }

    /** The action bar as the callers use it. */
    public static class SupportActionBar {
        private final android.app.ActionBar actionBar;

        SupportActionBar(android.app.ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        /** setDisplayHomeAsUpEnabled(boolean). */
        public void a(boolean showHomeAsUp) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }

        /** setHomeButtonEnabled(boolean). */
        public void b(boolean enabled) {
            actionBar.setHomeButtonEnabled(enabled);
        }
    }
}
