/*
 * Runs at the head of method_64397 for every class_1309, but returns at once unless the entity is
 * a class_1548 and the damage is tagged field_42249. Setting false through cir cancels the
 * original call. The two refusal paths below are the only outcomes this hook changes; every other
 * case falls through to the original damage handling untouched.
 */
package com.midefen.mod.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1541;
import net.minecraft.class_1548;
import net.minecraft.class_1701;
import net.minecraft.class_3218;
import net.minecraft.class_8103;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class CreeperChainImmunityMixin {

    // Creepers take no damage from class_1541/class_1701 blasts; blasts from other creepers ignite them instead.
    @Inject(method = "method_64397", at = @At("HEAD"), cancellable = true)
    private void midefen$creeperBlastIgnitesInsteadOfKills(class_3218 world, class_1282 source,
                                                                  float amount, CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof class_1548 creeper)) {
            return;
        }
        if (!source.method_48789(class_8103.field_42249)) {
            return;
        }
        if (source.method_5526() instanceof class_1541 || source.method_5526() instanceof class_1701) {
            cir.setReturnValue(false);
            return;
        }

        // Either method_5526 or method_5529 being a class_1548 counts, so a source that reports
        // the creeper through only one of the two is still caught.
        boolean fromCreeper = source.method_5526() instanceof class_1548
                || source.method_5529() instanceof class_1548;
        // A creeper hit by its own blast also makes fromCreeper true, so this flag is what lets
        // self-damage fall through to the original handling.
        boolean fromSelf = source.method_5526() == creeper || source.method_5529() == creeper;

        if (fromCreeper && !fromSelf) {
            // method_7004 is called only when method_7000 is false, so a creeper already in that
            // state is not triggered again; the damage is refused in both cases.
            if (!creeper.method_7000()) {
                creeper.method_7004();
            }
            cir.setReturnValue(false);
        }
    }
}
