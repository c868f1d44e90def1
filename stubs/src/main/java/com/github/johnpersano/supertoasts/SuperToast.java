// Stand-in for the toast library class com.github.johnpersano.supertoasts.SuperToast, with the
// members as called: static create(Context, text, durationMs) and show(). Shown as a platform
// Toast: 2000 ms and less is Toast.LENGTH_SHORT (2 s), longer is Toast.LENGTH_LONG (3.5 s).
package com.github.johnpersano.supertoasts;

import android.content.Context;
import android.widget.Toast;

public class SuperToast {

    private final Toast toast;

    private SuperToast(Toast toast) {
        this.toast = toast;
    }

    public static SuperToast create(Context context, CharSequence text, int durationMs) {
        return new SuperToast(Toast.makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
    }

    public void show() {
        toast.show();
    }
}
