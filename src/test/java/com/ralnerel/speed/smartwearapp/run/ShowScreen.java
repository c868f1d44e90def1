package com.ralnerel.speed.smartwearapp.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * Not a unit test (Surefire's default includes skip it): the host's part of starting the app.
 * It launches the launcher of one side, follows the activity that launcher starts, prints the
 * screen's view tree with its texts and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreen {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void phone() throws Exception {
        show("com.ralnerel.speed.smartwearapp.StartActivity", "phone");
    }

    @Test
    @Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
    public void watch() throws Exception {
        show("com.ralnerel.speed.smartwearapp.WearActivity2", "watch");
    }

    @SuppressWarnings("unchecked")
    private static void show(String launcher, String side) throws Exception {
        // setup and visible make the decor view laid out and sized, which the PNG needs.
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launcher)).setup().visible().get();
        // The host's part: create the services the app starts and open the activities it starts.
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();
        // At most 40 rounds, so an app that keeps starting services or activities cannot loop
        // forever. The loop stops early once a round starts neither.
        for (int round = 0; round < 40; round++) {
            // Runs posted work first, so the starts it triggers are queued before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = host.getNextStartedService();
            // Only activities started by the currently followed activity are seen.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (service == null && next == null) break;
            if (service != null && service.getComponent() != null) {
                String name = service.getComponent().getClassName();
                // One controller per service class, so later starts reach the same instance as on
                // a device; create runs only once.
                if (!services.containsKey(name)) {
                    System.out.println("=== started service " + name);
                    services.put(name, Robolectric.buildService(
                            (Class<? extends Service>) Class.forName(name), service).create());
                }
                // The round number serves as the start id.
                services.get(name).withIntent(service).startCommand(0, round);
            }
            if (next != null && next.getComponent() != null) {
                System.out.println("=== " + activity.getClass().getSimpleName() + " started "
                        + next.getComponent().getClassName());
                Activity started = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                        next.getComponent().getClassName()), next).setup().visible().get();
                // The newly started activity is followed unless it finished at once while the
                // current one stays. A finishing launcher is always replaced.
                if (!started.isFinishing() || activity.isFinishing()) activity = started;
            }
        }
        System.out.println("=== " + activity.getClass().getName() + " (" + side + ")"
                + (activity.isFinishing() ? " finishing" : ""));
        View root = activity.getWindow().getDecorView();
        dump(root, 0);
        // Overlay windows that the app's services added (the watch's speed widgets, panels, ...).
        java.lang.reflect.Field views = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
        views.setAccessible(true);
        for (Object v : (java.util.List<?>) views.get(android.view.WindowManagerGlobal.getInstance())) {
            if (!v.getClass().getSimpleName().equals("DecorView")) {
                System.out.println("--- overlay window");
                dump((View) v, 1);
            }
        }
        System.out.println("=== end of screen");
        // A root with zero width or height gets no PNG, since Bitmap.createBitmap rejects zero
        // sizes.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            // The path is relative to the working directory; target/ must already exist or
            // FileOutputStream throws.
            String file = "target/screen-" + side + ".png";
            try (FileOutputStream o = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("saved " + file);
        }
    }

    /**
     * Prints one line per view, indented two spaces per level, then recurses into children in
     * order.
     */
    private static void dump(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids without a resource entry, such as generated ids, make this throw; the hex id
                // is printed instead.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof ImageView) sb.append(((ImageView) v).getDrawable() != null ? " [image]" : " [no image]");
        if (v.getVisibility() != View.VISIBLE) sb.append(" (hidden)");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
