package com.midefen.mod.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-drowned arm reach/hold/retract animation, keyed by entity id. Server ticks are converted at
 * 50 ms each.
 */
public final class ClientDrownedGrabState {

    private static final long REACH_MILLIS = 150;
    private static final long RELEASE_MILLIS = 200;

    private static final class Anim {
        final long startMillis;
        long holdEndMillis;

        Anim(long startMillis, long holdEndMillis) {
            this.startMillis = startMillis;
            this.holdEndMillis = holdEndMillis;
        }
    }

    private static final Map<Integer, Anim> ACTIVE = new ConcurrentHashMap<>();

    private ClientDrownedGrabState() {}

    /** ticks > 0: begin a grab lasting that long. ticks <= 0: release now — withdraw from wherever we are. */
    public static void update(int drownedId, int ticks) {
        long now = System.currentTimeMillis();
        if (ticks > 0) {
            // A new grab restarts the reach from zero. With 40 ticks the hold ends 2000 ms after
            // now; the long multiply avoids int overflow.
            ACTIVE.put(drownedId, new Anim(now, now + ticks * 50L));
        } else {
            Anim anim = ACTIVE.get(drownedId);
            // A release only shortens the hold. Releasing an unknown id or an already finished
            // hold does nothing.
            if (anim != null && anim.holdEndMillis > now) {
                anim.holdEndMillis = now;
            }
        }
    }

    /** Arm extension as a 0-1 progress value. */
    public static float getProgress(int drownedId) {
        Anim anim = ACTIVE.get(drownedId);
        if (anim == null) {
            return 0.0f;
        }
        long now = System.currentTimeMillis();
        // The reach stops growing when the hold ends, so a retract shrinks from the release position.
        long t = Math.min(now, anim.holdEndMillis) - anim.startMillis;
        // Ease-out over the reach.
        float reachProgress = t >= REACH_MILLIS ? 1.0f : t / (float) REACH_MILLIS;
        float reach = 1.0f - (1.0f - reachProgress) * (1.0f - reachProgress);
        long sinceHoldEnd = now - anim.holdEndMillis;
        if (now < anim.holdEndMillis) {
            return reach;
        } else if (sinceHoldEnd < RELEASE_MILLIS) {
            float x = sinceHoldEnd / (float) RELEASE_MILLIS;
            // The retract scales the reach reached so far. Released at 75 ms, reach is 0.75 and it
            // shrinks from there.
            return reach * (1.0f - x * x); // retracting from wherever we were
        } else {
            // Entries are evicted lazily, on the first read after the retract ends.
            ACTIVE.remove(drownedId);
            return 0.0f;
        }
    }
}
