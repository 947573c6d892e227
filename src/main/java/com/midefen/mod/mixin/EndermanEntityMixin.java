/*
 * Gives each class_1560 four per-entity fields exposed through EndermanScreamState, so that other
 * code can share them by casting the entity. At the tail of method_5959 it removes some of the
 * class's own nested goals and installs MideFenGoal at priority 0. At the head of
 * method_7024(DDD), it refuses the call while the screaming flag is set.
 */
package com.midefen.mod.mixin;

import com.midefen.mod.EndermanScreamState;
import com.midefen.mod.MideFenGoal;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1560;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1560.class)
public abstract class EndermanEntityMixin implements EndermanScreamState {

    /**
     * Each entity starts not screaming, with cooldown 0, no victim and aggroSeen false; the
     * interface setters below are the only code shown that changes these values.
     */
    @Unique private boolean midefen$screaming = false;
    @Unique private int midefen$cooldown = 0;
    @Unique private class_1309 midefen$victim = null;
    @Unique private boolean midefen$aggroSeen = false;

    @Inject(method = "method_5959", at = @At("TAIL"))
    private void midefen$addTerrorGoal(CallbackInfo ci) {
        class_1560 self = (class_1560) (Object) this;
        MobEntityAccessor accessor = (MobEntityAccessor) self;
        // Drop the enderman's own inner movement goals in favour of the terror goal.
        accessor.midefen$getGoalSelector().method_35113(goal ->
                goal.getClass().getEnclosingClass() == class_1560.class
                        && goal.method_6271().contains(class_1352.class_4134.field_18405));
        // Added after the removal, so MideFenGoal is never tested by the predicate above.
        accessor.midefen$getGoalSelector().method_6277(0, new MideFenGoal(self));
    }

    @Inject(method = "method_7024(DDD)Z", at = @At("HEAD"), cancellable = true)
    private void midefen$noTeleportWhileScreaming(double x, double y, double z,
                                                         CallbackInfoReturnable<Boolean> cir) {
        // Setting false cancels the original body, so every call reports failure while screaming;
        // when the flag is false the original runs normally.
        if (midefen$screaming) {
            cir.setReturnValue(false);
        }
    }

    @Override public boolean midefen$isScreaming() { return midefen$screaming; }
    @Override public void midefen$setScreaming(boolean screaming) { midefen$screaming = screaming; }
    @Override public int midefen$getCooldown() { return midefen$cooldown; }
    @Override public void midefen$setCooldown(int cooldown) { midefen$cooldown = cooldown; }
    @Override public class_1309 midefen$getVictim() { return midefen$victim; }
    @Override public void midefen$setVictim(class_1309 victim) { midefen$victim = victim; }
    @Override public boolean midefen$isAggroSeen() { return midefen$aggroSeen; }
    @Override public void midefen$setAggroSeen(boolean seen) { midefen$aggroSeen = seen; }
}
