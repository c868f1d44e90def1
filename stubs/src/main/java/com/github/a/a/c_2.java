// Stand-in for the toast library class com.github.a.a.c_2 (a SuperToast), with the obfuscated
// members as called: static a(Context, text, durationMs) = create, a() = show. Shown as a platform
// Toast: 2000 ms and less is Toast.LENGTH_SHORT (2 s), longer is Toast.LENGTH_LONG (3.5 s).
package com.github.a.a;

import android.content.Context;
import android.widget.Toast;

public class c_2 {

    private final Toast toast;

    private c_2(Toast toast) {
        this.toast = toast;
    }

    /** create(Context, CharSequence, int durationMs). */
    public static c_2 a(Context context, CharSequence text, int durationMs) {
        return new c_2(Toast.makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
    }

    /** show(). */
    public void a() {
        toast.show();
    }
}
