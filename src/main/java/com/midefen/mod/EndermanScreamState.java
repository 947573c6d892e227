package com.midefen.mod;

import net.minecraft.class_1309;

/**
 * Scream state mixed onto endermen.
 */
public interface EndermanScreamState {
    /**
     * Accessors carry the midefen$ prefix so they cannot clash with methods already on the
     * enderman class.
     */
    boolean midefen$isScreaming();

    void midefen$setScreaming(boolean value);

    int midefen$getCooldown();

    void midefen$setCooldown(int cooldown);

    class_1309 midefen$getVictim();

    void midefen$setVictim(class_1309 victim);

    boolean midefen$isAggroSeen();

    void midefen$setAggroSeen(boolean value);
}
