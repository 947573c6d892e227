package com.midefen.mod;

import net.minecraft.class_1309;

/**
 * Ultimate state stored on the ghast — exposes cooldown and phase state
 * to GhastUltimateGoal so it can read/write them through a cast.
 */
public interface GhastUltimateState {
    /**
     * The ghast entity implements this interface; GhastUltimateGoal reaches it by casting the
     * ghast.
     */
    boolean midefen$isUltimating();
    void    midefen$setUltimating(boolean ultimating);
    long    midefen$getUltimateReadyTime();
    void    midefen$setUltimateReadyTime(long readyTime);
    class_1309 midefen$getUltimateTarget();
    void    midefen$setUltimateTarget(class_1309 target);
}
