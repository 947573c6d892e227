package com.midefen.mod.client;

/**
 * Drowned grab progress held with render state; the midefen$ prefix keeps these apart from
 * the implementing class's own members.
 */
public interface DrownedGrabRenderData {
    float midefen$getGrabProgress();
    void midefen$setGrabProgress(float progress);
}
