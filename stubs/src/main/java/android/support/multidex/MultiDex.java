// Stand-in for android.support.multidex.MultiDex. The app runs on API 21+ (and under Robolectric),
// where the platform loads every dex file itself, so install does nothing.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
