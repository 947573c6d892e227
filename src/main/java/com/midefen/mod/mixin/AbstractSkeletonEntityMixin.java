/*
 * Hooks the tail of class_1547's method_5959, after it has registered its own entries. It removes
 * every class_1380 or class_1366 from the selector exposed by MobEntityAccessor, then adds a
 * SkeletonKiteGoal bound to the same entity at priority 2.
 */
package com.midefen.mod.mixin;

import com.midefen.mod.SkeletonKiteGoal;

import net.minecraft.class_1366;
import net.minecraft.class_1380;
import net.minecraft.class_1547;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1547.class)
public abstract class AbstractSkeletonEntityMixin {

    @Inject(method = "method_5959", at = @At("TAIL"))
    private void midefen$replaceCombatGoal(CallbackInfo ci) {
        class_1547 self = (class_1547) (Object) this;
        MobEntityAccessor accessor = (MobEntityAccessor) self;
        accessor.midefen$getGoalSelector().method_35113(goal ->
                goal instanceof class_1380 || goal instanceof class_1366);
        accessor.midefen$getGoalSelector().method_6277(2, new SkeletonKiteGoal(self));
    }
}
