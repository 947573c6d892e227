package com.midefen.mod.client;

/**
 * Client-side cache for how dark an enderman's scream is trying to make the sky, refreshed by
 * {@link com.midefen.mod.network.ScreamDarknessPayload}.
 *
 * Unlike {@link ClientScreamShakeState}'s raw pass-through, this eases toward the last-received
 * target over time instead of snapping to it, and fades back to zero if no refresh has arrived recently.
 */
public final class ClientSkyDarknessState {

    /** How long one refresh keeps the target active. */
    private static final long TIMEOUT_MILLIS = 400;

    /** How fast the darkness rises toward the target, per second. */
    private static final float FADE_IN_PER_SECOND = 2.5f;
    /** Slower — eases back out once the target drops, fading gradually rather than snapping. */
    private static final float FADE_OUT_PER_SECOND = 1.0f;

    private static float target = 0.0f;
    private static long expiresAtMillis = 0L;
    private static float current = 0.0f;
    private static long lastUpdateMillis = 0L;

    private ClientSkyDarknessState() {}

    /**
     * Synchronized with getCurrent, which mutates the eased state. The target is clamped to 0..1.
     */
    public static synchronized void refresh(float newTarget) {
        target = Math.max(0.0f, Math.min(1.0f, newTarget));
        expiresAtMillis = System.currentTimeMillis() + TIMEOUT_MILLIS;
    }

    /** @return the current (eased) darkness level, 0-1 — self-zeroing if no refresh has arrived recently */
    public static synchronized float getCurrent() {
        long now = System.currentTimeMillis();
        // The first call steps 0. Later steps are capped at 0.25 s so a stall can't jump the
        // level. Full fade-in takes 0.4 s and full fade-out takes 1 s.
        float dt = lastUpdateMillis == 0L ? 0.0f : Math.min(0.25f, (now - lastUpdateMillis) / 1000.0f);
        lastUpdateMillis = now;

        // An expired target eases toward 0 rather than snapping.
        float goal = now < expiresAtMillis ? target : 0.0f;
        if (current < goal) {
            current = Math.min(goal, current + FADE_IN_PER_SECOND * dt);
        } else if (current > goal) {
            current = Math.max(goal, current - FADE_OUT_PER_SECOND * dt);
        }
        return current;
    }
}
