/*
 * Stops witches from taking one specific status effect by cancelling the effect-application check
 * on living entities.
 */
package com.midefen.mod.mixin;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes witches immune to levitation.
 */
@Mixin(class_1309.class)
public abstract class WitchLevitationImmunityMixin {
    /** Witches can't receive the levitation effect. */
    @Inject(method = "method_6049", at = @At("HEAD"), cancellable = true)
    private void midefen$witchIgnoresLevitation(class_1293 effect, CallbackInfoReturnable<Boolean> cir) {
        // The mixin targets every class_1309, so this check runs for all living entities; only
        // witches receiving the effect type named here are affected.
        if ((Object)this instanceof class_1640 && effect.method_5579().equals(class_1294.field_5902)) {
            // Setting the return value at HEAD cancels the method, so the rest of it never runs
            // and the call reports false.
            cir.setReturnValue(false);
        }
    }
}
