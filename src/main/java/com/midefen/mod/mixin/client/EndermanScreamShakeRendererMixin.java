package com.midefen.mod.mixin.client;

import com.midefen.mod.client.EndermanScreamRenderData;

import net.minecraft.class_10016;
import net.minecraft.class_10042;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Shakes the whole Enderman while it screams — a violent fear tremor that scales with the
 * scream progress. The offsets come from a pseudo-random hash of the render clock, so the
 * motion never looks periodic. Only a body rotation/offset, no bones.
 */
@Mixin(class_922.class)
public abstract class EndermanScreamShakeRendererMixin
{
  /**
   * At full progress the offset is 0.08 + 0.22 = 0.30 blocks and the twist 10 + 30 = 40 degrees.
   * The vertical offset stays within ±0.105 (0.30 × 0.35).
   */
  private static final float BASE_OFFSET = 0.08F;   // base translation [blocks]
  private static final float OFFSET_GROWTH = 0.22F;
  private static final float BASE_TWIST = 10.0F;    // base twist [degrees]
  private static final float TWIST_GROWTH = 30.0F;
  // oscillate mainly from side to side (±X) and front/back (±Z), clearly less up/down (Y)
  private static final float VERTICAL_FACTOR = 0.35F;

  /**
   * At HEAD the translate and rotate go onto the stack before the method's own transforms, so they
   * carry through the whole render.
   */
  @Inject(method = "method_4058(Lnet/minecraft/class_10042;"
                   + "Lnet/minecraft/class_4587;FF)V",
          at = @At("HEAD"))
  private void midefen$shakeWhileScreaming(class_10042 state, class_4587 stack,
                                                  float bodyYaw, float baseHeight,
                                                  CallbackInfo ci)
  {
    // This renderer serves many entity types. Only enderman states carry a scream progress, so all
    // others return here.
    if (!(state instanceof class_10016 endermanState)) return;
    float raw = ((EndermanScreamRenderData) endermanState).midefen$getScreamProgress();
    if (raw < 0.0F) return;   // not screaming
    // The clamp keeps a progress above 1 from exceeding the full-progress values.
    float progress = class_3532.method_15363(raw, 0.0F, 1.0F);
    float offset = BASE_OFFSET + OFFSET_GROWTH * progress;
    float twist = BASE_TWIST + TWIST_GROWTH * progress;
    // follows the render clock → different every frame, never a pattern
    stack.method_46416(noise(state.field_53328, 12.9898) * offset,
                       noise(state.field_53328, 26.651) * offset * VERTICAL_FACTOR,
                       noise(state.field_53328, 78.233) * offset);
    // A fourth frequency gives a twist value unrelated to the three offsets.
    stack.method_22907(class_7833.field_40716.rotationDegrees(noise(state.field_53328, 39.346) * twist));
  }

  // pseudo-random -1..1 — classic shader hash from the render clock → irregular at any frame rate
  private static float noise(float ageInTicks, double frequency)
  {
    // The fractional part is mapped from 0..1 to -1..1, so a fraction of 0.25 gives -0.5.
    double value = Math.sin(ageInTicks * frequency) * 43758.5453;
    return (float) ((value - Math.floor(value)) * 2.0 - 1.0);
  }
}
