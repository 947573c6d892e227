/*
 * Exposes class_1308's field_6201 as a class_1355 getter. The entity mixins here use it to remove
 * goals with method_35113 and add them with method_6277.
 */
package com.midefen.mod.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1308.class)
public interface MobEntityAccessor {
    @Accessor("field_6201")
    class_1355 midefen$getGoalSelector();
}
