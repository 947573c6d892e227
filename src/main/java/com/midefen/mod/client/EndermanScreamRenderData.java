package com.midefen.mod.client;

/**
 * Scream progress held with render state under prefixed names.
 */
public interface EndermanScreamRenderData {
    /** -1 when not screaming; 0-1 while screaming. */
    float midefen$getScreamProgress();
    void midefen$setScreamProgress(float progress);
}
