package com.ralnerel.speed.smartwearapp.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric (no emulator): the launcher of the phone side (StartActivity)
 * or, with -Dshow.side=watch, of the watch side (WearActivity2 on a watch configuration).
 * From Maven: mvn -q -B test-compile exec:java [-Dshow.side=watch]
 * (never -Dexec.args: the aapt execution of exec-maven-plugin would receive them too).
 */
public final class RunApp {
    public static void main(String[] args) {
        // A value given on the command line is kept; only the default becomes false.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        String side = System.getProperty("show.side", "phone");
        // Only the ShowScreen method named by show.side runs. A value other than phone or watch
        // matches no method and ends as a failure.
        Result result = new JUnitCore().run(Request.method(ShowScreen.class, side));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Pending output is written out before System.exit ends the process.
        System.out.flush();
        // Robolectric leaves a non-daemon main thread running: exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
