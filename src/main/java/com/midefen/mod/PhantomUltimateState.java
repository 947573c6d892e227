package com.midefen.mod;

import net.minecraft.class_1309;
import net.minecraft.class_243;

/**
 * Per-entity ultimate state mixed into the phantom.
 */
public interface PhantomUltimateState {

    /**
     * Set at goal start and cleared at stop. The start check refuses while it is true.
     */
    boolean midefen$isUltimating();

    void midefen$setUltimating(boolean ultimating);

    /** Game time after which the next ultimate may start. */
    long midefen$getUltimateReadyTime();

    /**
     * Compared against world time in the start check, and set on every stop.
     */
    void midefen$setUltimateReadyTime(long time);

    /** Locked target for the current ultimate (may differ from the general target). */
    class_1309 midefen$getUltimateTarget();

    void midefen$setUltimateTarget(class_1309 target);

    /**
     * Velocity the entity should be driven with while the ultimate runs.
     * Null when the ultimate isn't controlling movement.
     */
    class_243 midefen$getForcedVelocity();

    /**
     * The goal sets this to null at the end of recovery and on stop.
     */
    void midefen$setForcedVelocity(class_243 velocity);

    /**
     * View vector to face while an ultimate aims. Null when the ultimate
     * isn't controlling facing.
     */
    class_243 midefen$getForcedFacing();

    void midefen$setForcedFacing(class_243 facing);
}
