package com.midefen.mod.mixin.client;

import net.minecraft.class_10010;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_887;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rattles the whole creeper body while it fuses — a growing unease before the explosion, scaling
 * with the swell progress. The offsets come from a pseudo-random hash of the render clock, so the
 * motion never looks periodic; just a body rotation/offset, no bones.
 */
@Mixin(class_887.class)
public abstract class CreeperShakeMixin
{
  // intensity grows with the swell progress: fainter just after igniting, violent just before the blast
  private static final float BASE_OFFSET = 0.04F;
  /**
   * At full progress the offset reaches 0.04 + 0.12 = 0.16 and the twist 6 + 24 = 30 degrees.
   */
  private static final float OFFSET_GROWTH = 0.12F;
  private static final float BASE_TWIST = 6.0F;
  private static final float TWIST_GROWTH = 24.0F;

  @Inject(method = "method_3900(Lnet/minecraft/class_10010;Lnet/minecraft/class_4587;)V",
          at = @At("TAIL"))
  private void midefen$shakeWhileFusing(class_10010 state, class_4587 stack,
                                               CallbackInfo ci)
  {
    // Zero or below pushes no transform at all.
    if (state.field_53303 <= 0.0F) return;
    // The clamp keeps the growth from exceeding the full-progress values.
    float progress = class_3532.method_15363(state.field_53303, 0.0F, 1.0F);
    float offset = BASE_OFFSET + OFFSET_GROWTH * progress;
    float twist = BASE_TWIST + TWIST_GROWTH * progress;
    // Y stays 0, so the body only shifts sideways and front/back. Each axis uses its own frequency
    // and gets an unrelated value.
    stack.method_22904(noise(state.field_53328, 12.9898) * offset,
                       0.0,
                       noise(state.field_53328, 78.233) * offset);
    stack.method_22907(class_7833.field_40716.rotationDegrees(noise(state.field_53328, 39.346) * twist));
  }

  // pseudo-random -1..1 from the render clock, irregular enough not to look periodic
  private static float noise(float age, double frequency)
  {
    // The fractional part of the scaled sine is mapped from 0..1 to -1..1, so a fraction of 0.75
    // gives 0.5.
    double value = Math.sin(age * frequency) * 43758.5453;
    return (float) ((value - Math.floor(value)) * 2.0 - 1.0);
  }
}
