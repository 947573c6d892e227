/*
 * Render-state accessors for an enderman's grab: progress, aim yaw and pitch, and arm reach scale,
 * set together.
 */
package com.midefen.mod.client;

public interface EndermanGrabRenderData {
    float midefen$getGrabProgress();
    float midefen$getGrabYaw();
    float midefen$getGrabPitch();
    /** Arm length scale for this frame. */
    float midefen$getGrabReachScale();

    void midefen$setGrab(float progress, float yaw, float pitch, float reachScale);
}
