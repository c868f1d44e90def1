// Stand-in for Fabric's io.fabric.sdk.android.Fabric (crash reporting start-up): with(context, kits) does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
