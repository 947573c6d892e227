package com.midefen.mod.client;

import org.joml.Quaternionf;

/**
 * Render-state accessors for a spider's surface tilt: the rotation, the height of the pivot it
 * rotates about, and an extra shift off the surface.
 */
public interface SpiderTiltRenderData {
    Quaternionf midefen$getTilt();

    float midefen$getPivotHeight();

    float midefen$getSurfaceShift();

    /**
     * The three values are set together in one call, so they always describe the same frame.
     */
    void midefen$setTilt(Quaternionf tilt, float pivotHeight, float surfaceShift);
}
