/*
 * Replaces the witch's stock ranged-attack goal with a WitchKiteGoal when the witch's goals are
 * set up, so combat uses the kiting goal.
 */
package com.midefen.mod.mixin;

import com.midefen.mod.WitchKiteGoal;

import net.minecraft.class_1381;
import net.minecraft.class_1640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Swaps out the witch's default ranged combat goal for {@link WitchKiteGoal}.
 */
@Mixin(class_1640.class)
public abstract class WitchEntityMixin {
    /**
     * Injecting at TAIL means the original goal setup has already run, so the goal being removed
     * is already registered.
     */
    @Inject(method = "method_5959", at = @At("TAIL"))
    private void midefen$replaceCombatGoal(CallbackInfo ci) {
        class_1640 self = (class_1640) (Object) this;
        MobEntityAccessor accessor = (MobEntityAccessor) self;
        // The predicate removes every registered goal that is a class_1381, not just the first
        // one.
        accessor.midefen$getGoalSelector().method_35113(goal -> goal instanceof class_1381);
        // Registered at priority 1 as the replacement for the goals removed above.
        accessor.midefen$getGoalSelector().method_6277(1, new WitchKiteGoal(self));
    }
}
