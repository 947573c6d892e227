package com.midefen.mod.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side cache for the scream pose progress of each enderman, keyed by entity id.
 * Refreshed by packets from the server; an entry expires on its own if no refresh arrives in time.
 */
public final class ClientEndermanScreamState {

    /** How long one refresh keeps the pose active. */
    private static final long SCREAM_TIMEOUT_MILLIS = 250;

    /**
     * Expiry is absolute: 250 ms after the latest refresh.
     */
    private record Entry(float progress, long expiresAtMillis) {}

    private static final Map<Integer, Entry> ACTIVE = new ConcurrentHashMap<>();

    private ClientEndermanScreamState() {}

    public static void refresh(int endermanId, float progress) {
        // Each refresh replaces the progress and restarts the timeout.
        ACTIVE.put(endermanId, new Entry(progress, System.currentTimeMillis() + SCREAM_TIMEOUT_MILLIS));
    }

    /** @return instantaneous progress (0-1), or -1 if the screaming pose isn't (anymore) active for this enderman */
    public static float getProgress(int endermanId) {
        Entry entry = ACTIVE.get(endermanId);
        if (entry == null) {
            return -1.0f;
        }
        // An expired entry is removed on read. -1 keeps "not screaming" distinct from progress 0.
        if (System.currentTimeMillis() >= entry.expiresAtMillis()) {
            ACTIVE.remove(endermanId);
            return -1.0f;
        }
        return entry.progress();
    }
}
