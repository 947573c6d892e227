/*
 * Exposes class_1309's method_6085 as midefen$setLivingFlag, so other code can pass an int and a
 * boolean straight to that method.
 */
package com.midefen.mod.mixin;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1309.class)
public interface LivingEntityAccessor {
    @Invoker("method_6085")
    void midefen$setLivingFlag(int flag, boolean value);
}
