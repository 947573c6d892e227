package com.midefen.mod.client;

/**
 * Client-side cache for the camera-shake intensity an enderman's scream has pushed onto the client,
 * refreshed by {@link com.midefen.mod.network.ScreamShakePayload}.
 *
 * Holds the intensity with a short expiry rather than a fixed end time: if the server stops sending,
 * the effect simply times out.
 */
public final class ClientScreamShakeState {

    /** How long one refresh keeps the shake active. */
    private static final long SHAKE_TIMEOUT_MILLIS = 400;

    /**
     * Volatile so readers on another thread see the latest values. The two fields are still
     * written separately, not as one atomic pair.
     */
    private static volatile float intensity = 0.0f;
    private static volatile long expiresAtMillis = 0L;

    private ClientScreamShakeState() {}

    public static void refresh(float newIntensity) {
        intensity = newIntensity;
        expiresAtMillis = System.currentTimeMillis() + SHAKE_TIMEOUT_MILLIS;
    }

    /** @return the current intensity, or 0 if nothing has refreshed it recently */
    public static float getCurrentIntensity() {
        // After expiry the stored intensity is kept but reported as 0.
        return System.currentTimeMillis() < expiresAtMillis ? intensity : 0.0f;
    }
}
