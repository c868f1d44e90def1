// Stand-in for the changelog dialog library (ckChangeLog's ChangeLog), with the member as called:
// getLogDialog(), a dialog telling the user which version of the app is now installed, with an OK button.
package de.cketti.library.changelog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class ChangeLog {

    private final Context context;

    public ChangeLog(Context context) {
        this.context = context;
    }

    public AlertDialog getLogDialog() {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        // This shows only the app name and version, while ckChangeLog lists the entries from the
        // app's change log resource.
        return new AlertDialog.Builder(context)
                .setTitle("What's new")
                .setMessage(context.getApplicationInfo().loadLabel(context.getPackageManager()) + " " + versionName)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
