// Stand-in for the changelog dialog library (obfuscated a.a.a.a.a_2, ckChangeLog's ChangeLog), with
// the obfuscated member as called: b() = getLogDialog(), a dialog telling the user which version of
// the app is now installed, with an OK button.
package a.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class a_2 {

    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    /** getLogDialog(). */
    public AlertDialog b() {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        return new AlertDialog.Builder(context)
                .setTitle("What's new")
                .setMessage(context.getApplicationInfo().loadLabel(context.getPackageManager()) + " " + versionName)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
