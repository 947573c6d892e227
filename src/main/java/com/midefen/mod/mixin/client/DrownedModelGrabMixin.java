package com.midefen.mod.mixin.client;

import com.midefen.mod.client.DrownedGrabRenderData;

import net.minecraft.class_10086;
import net.minecraft.class_3532;
import net.minecraft.class_564;
import net.minecraft.class_572;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stiff arm reach for the drowned, blended in over the animation via the grab progress.
 * The reach is applied after the model's own animation.
 */
@Mixin(class_564.class)
public abstract class DrownedModelGrabMixin
{
  // arm straight out: x = -PI/2 pointing forward, level with the shoulders
  private static final float REACH_UPRIGHT = -1.5707964F;
  // while swimming the body is horizontal — point along the body axis instead
  private static final float REACH_SWIMMING = -2.9915926F;
  // the drowned "pulls" at whatever it grabbed
  private static final float PULL_AMPLITUDE = 0.35F;
  /**
   * The pull repeats every 2π / 0.9 ≈ 7 clock units and swings by ±0.35 rad.
   */
  private static final float PULL_RATE = 0.9F;

  @Inject(method = "method_17791(Lnet/minecraft/class_10086;)V",
          at = @At("TAIL"))
  private void midefen$poseGrabArm(class_10086 state, CallbackInfo ci)
  {
    float p = ((DrownedGrabRenderData) state).midefen$getGrabProgress();
    // Zero progress leaves the animated pose untouched.
    if (p <= 0.0F) return;
    class_572<?> model = (class_572<?>) (Object) this;
    // A blend value of 0 picks REACH_UPRIGHT and 1 picks REACH_SWIMMING.
    float reach = class_3532.method_16439(state.field_53403, REACH_UPRIGHT, REACH_SWIMMING);
    // keyed to the render clock, not the progress: during fade-in/out it oscillates gently
    float pull = PULL_AMPLITUDE * class_3532.method_15374(state.field_53328 * PULL_RATE);
    // p = 0 keeps the animated angle and p = 1 uses reach + pull. At p = 0.5 the arm sits halfway.
    // Only this arm is posed, and the other limbs keep their animation.
    model.field_3401.field_3654 = class_3532.method_16439(p, model.field_3401.field_3654, reach + pull);
    // The other two axes blend to 0, so the arm points straight without a sideways twist.
    model.field_3401.field_3675 = class_3532.method_16439(p, model.field_3401.field_3675, 0.0F);
    model.field_3401.field_3674 = class_3532.method_16439(p, model.field_3401.field_3674, 0.0F);
  }
}
