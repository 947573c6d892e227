/*
 * Changes every class_1628. At the tail of method_5959 it always adds SpiderWebGoal. Unless the
 * mod id nyfsspiders is loaded, it also removes any class_1359 goal and adds SpiderLeapGoal,
 * SpiderGapJumpGoal and SpiderSurfaceGoal, all at priority 1. Two further hooks rely on
 * SpiderSurfaceGoal's static helpers: method_6101 is forced false while isAttached holds, and each
 * method_5773 begins with cleanupIfStranded.
 */
package com.midefen.mod.mixin;

import com.midefen.mod.SpiderGapJumpGoal;
import com.midefen.mod.SpiderLeapGoal;
import com.midefen.mod.SpiderSurfaceGoal;
import com.midefen.mod.SpiderWebGoal;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1359;
import net.minecraft.class_1628;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1628.class)
public abstract class SpiderEntityMixin {

    @Inject(method = "method_5959", at = @At("TAIL"))
    private void midefen$addSpiderGoals(CallbackInfo ci) {
        class_1628 self = (class_1628) (Object) this;
        MobEntityAccessor accessor = (MobEntityAccessor) self;
        // Checked through FabricLoader on each method_5959 call. With that mod present, the
        // class_1359 goal stays and only the web goal is added.
        boolean nyfsSpiders = FabricLoader.getInstance().isModLoaded("nyfsspiders");

        accessor.midefen$getGoalSelector().method_6277(1, new SpiderWebGoal(self));
        if (!nyfsSpiders) {
            accessor.midefen$getGoalSelector().method_35113(goal -> goal instanceof class_1359);
            accessor.midefen$getGoalSelector().method_6277(1, new SpiderLeapGoal(self));
            accessor.midefen$getGoalSelector().method_6277(1, new SpiderGapJumpGoal(self));
            accessor.midefen$getGoalSelector().method_6277(1, new SpiderSurfaceGoal(self));
        }
    }

    // On the server, a spider attached to a surface by SpiderSurfaceGoal never reports vanilla climbing.
    @Inject(method = "method_6101", at = @At("HEAD"), cancellable = true)
    private void midefen$noVanillaClimbWhileAttached(CallbackInfoReturnable<Boolean> cir) {
        class_1628 self = (class_1628) (Object) this;
        // When method_8608 is true, or isAttached is false, the original method_6101 runs and
        // keeps its own result.
        if (!self.method_73183().method_8608() && SpiderSurfaceGoal.isAttached(self)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void midefen$releaseStranded(CallbackInfo ci) {
        // Runs at HEAD, before the original tick body, with no side check here.
        SpiderSurfaceGoal.cleanupIfStranded((class_1628) (Object) this);
    }
}
