/*
 * Gives every wolf a WolfPackGoal and hands wolves hurt by a server-side player to
 * WolfPackManager, which rallies the pack against that player.
 */
package com.midefen.mod.mixin;

import com.midefen.mod.WolfPackGoal;
import com.midefen.mod.WolfPackManager;

import net.minecraft.class_1282;
import net.minecraft.class_1493;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pack mechanics: every wolf gets a {@link WolfPackGoal}. And, if a player hurts a wolf, the
 * pack is rallied against that player.
 */
@Mixin(class_1493.class)
public abstract class WolfEntityMixin {
    /**
     * At TAIL the original goals are already registered, so the pack goal is added alongside them
     * at priority 1 rather than replacing anything.
     */
    @Inject(method = "method_5959", at = @At("TAIL"))
    private void midefen$addPackGoal(CallbackInfo ci) {
        class_1493 self = (class_1493) (Object) this;
        MobEntityAccessor accessor = (MobEntityAccessor) self;
        accessor.midefen$getGoalSelector().method_6277(1, new WolfPackGoal(self));
    }

    /**
     * Runs at RETURN so the damage call's boolean result can be read before deciding to rally.
     */
    @Inject(method = "method_64397", at = @At("RETURN"))
    private void midefen$howlWhenHurt(class_3218 world, class_1282 source, float amount,
                                             CallbackInfoReturnable<Boolean> cir) {
        // Only rallies when the damage call returned true and the attacker from the damage source
        // is a server player; damage from mobs, or a call that returned false, does nothing.
        if (cir.getReturnValueZ() && source.method_5529() instanceof class_3222 player) {
            WolfPackManager.rally(world, (class_1493) (Object) this, player);
        }
    }
}
