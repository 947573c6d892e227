/*
 * At the tail of method_5959, adds GhastUltimateGoal at priority 0 and GhastDodgeArrowsGoal at
 * priority 1 to every class_1571; this hook removes no existing goals. Three per-entity values are
 * stored here and exposed through GhastUltimateState, so any code holding the entity can read and
 * write them by casting.
 */
package com.midefen.mod.mixin;

import com.midefen.mod.GhastDodgeArrowsGoal;
import com.midefen.mod.GhastUltimateGoal;
import com.midefen.mod.GhastUltimateState;

import net.minecraft.class_1309;
import net.minecraft.class_1571;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1571.class)
public abstract class GhastEntityMixin implements GhastUltimateState {

    /**
     * Every ghast starts with ultimating false, ready time 0 and no target. These change only
     * through the setters below, and the callers decide what unit the ready time holds.
     */
    @Unique private boolean midefen$ultimating = false;
    @Unique private long midefen$ultimateReadyTime = 0L;
    @Unique private class_1309 midefen$ultimateTarget = null;

    @Inject(method = "method_5959", at = @At("TAIL"))
    private void midefen$addGhastGoals(CallbackInfo ci) {
        class_1571 self = (class_1571) (Object) this;
        MobEntityAccessor accessor = (MobEntityAccessor) self;
        // Registered before the dodge goal, at priority 0 against its 1.
        accessor.midefen$getGoalSelector().method_6277(0, new GhastUltimateGoal(self));
        accessor.midefen$getGoalSelector().method_6277(1, new GhastDodgeArrowsGoal(self));
    }

    @Override public boolean midefen$isUltimating() { return midefen$ultimating; }
    @Override public void midefen$setUltimating(boolean ultimating) { midefen$ultimating = ultimating; }
    @Override public long midefen$getUltimateReadyTime() { return midefen$ultimateReadyTime; }
    @Override public void midefen$setUltimateReadyTime(long readyTime) { midefen$ultimateReadyTime = readyTime; }
    @Override public class_1309 midefen$getUltimateTarget() { return midefen$ultimateTarget; }
    @Override public void midefen$setUltimateTarget(class_1309 target) { midefen$ultimateTarget = target; }
}
