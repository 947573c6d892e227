/*
 * Tracks each enderman's grab animation on the client by entity id: start stores the victim and a
 * hold end of now plus ticks × 50 ms, and getProgress maps elapsed wall-clock time onto a reach,
 * hold and retract curve, evicting the entry once the retract ends.
 */
package com.midefen.mod.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientGrabState {

    private static final long REACH_MILLIS = 200;
    private static final long RETRACT_MILLIS = 250;

    /** holdEndMillis is start + the server-sent ticks*50. */
    private record Anim(int victimId, long startMillis, long holdEndMillis) {}

    private static final Map<Integer, Anim> ACTIVE = new ConcurrentHashMap<>();

    private ClientGrabState() {}

    public static void start(int endermanId, int victimId, int ticks) {
        long now = System.currentTimeMillis();
        // A new start replaces any grab already running for this enderman; 20 ticks ends the hold
        // 1000 ms from now.
        ACTIVE.put(endermanId, new Anim(victimId, now, now + ticks * 50L));
    }

    /** 0→1 reach, 1 (hold) through the grab, 1→0 retract; 0 means nothing to render. */
    public static float getProgress(int endermanId) {
        Anim anim = ACTIVE.get(endermanId);
        if (anim == null) return 0.0f;
        long now = System.currentTimeMillis();
        long t = now - anim.startMillis();
        if (t < REACH_MILLIS) {
            float x = t / (float) REACH_MILLIS;
            // Ease-out: at 100 ms, x is 0.5, giving 0.75.
            return 1.0f - (1.0f - x) * (1.0f - x);
        } else if (now < anim.holdEndMillis()) {
            return 1.0f;
        }
        long r = now - anim.holdEndMillis();
        if (r < RETRACT_MILLIS) {
            float x = r / (float) RETRACT_MILLIS;
            return 1.0f - x * x;
        }
        // Entries leave only when read after the retract.
        ACTIVE.remove(endermanId);
        return 0.0f;
    }

    /** -1 when no grab animation is known for this enderman yet. */
    public static int getVictimId(int endermanId) {
        Anim anim = ACTIVE.get(endermanId);
        return anim == null ? -1 : anim.victimId();
    }
}
