package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.smartwearapp.AppUtils;

/**
 * Closes the overlay of LockScreenOverlayService2 when the "closeall" message arrives, and opens
 * and closes its "Flashlight" overlay on "FlashlightOn" and "FlashlightOff".
 */
class CloseAllReceiver extends BroadcastReceiver {
    final LockScreenOverlayService2 owner;
    LockScreenOverlayService ownerV1;

    CloseAllReceiver(LockScreenOverlayService2 owner) {
        this.owner = owner;
    }

    /** The older LockScreenOverlayService registers this receiver on the same action. */
    CloseAllReceiver(LockScreenOverlayService owner) {
        this.owner = null;
        this.ownerV1 = owner;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String msg = intent.getStringExtra("Message");
        AppUtils.logContext(context, owner != null ? owner.serviceName : ownerV1.TAG, "message", msg);
        // Switching on a null String throws, so an intent without "Message" fails here. The
        // flashlight's commands reach LockScreenOverlayService2 only; other messages are ignored.
        switch (msg) {
            case "closeall":
                if (owner != null) owner.onOverlayOff(); else ownerV1.dismissOverlay();
                break;
            case "FlashlightOn":
                if (owner != null) owner.showActivityOverlay(new StringBox("Message2", "Flashlight"));
                break;
            case "FlashlightOff":
                if (owner != null) owner.onOverlayOff();
                break;
        }
    }
}
