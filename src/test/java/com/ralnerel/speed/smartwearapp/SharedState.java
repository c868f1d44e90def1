package com.ralnerel.speed.smartwearapp;

import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.PeerDevice;
import com.google.android.gms.wearable.WearableListenerService;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The test classes run in one JVM, one after another, and these singletons outlive each test's application: the
 * listener services and receivers an earlier test left registered would answer in the next one. Each test class calls
 * reset() in its setup (and teardown where it needs it) to start from the same clean state.
 */
public final class SharedState {

    private SharedState() {
    }

    public static void reset() {
        try {
            // First the listener services, so that nothing the peer still sends reaches an earlier test's app.
            Field services = WearableListenerService.class.getDeclaredField("running");
            services.setAccessible(true);
            ((List<?>) services.get(null)).clear();
            // Then the local receivers and the event subscribers: the next getInstance / getDefault makes new ones.
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Last what an earlier test sent to the peer.
        PeerDevice.outbox.clear();
    }
}
