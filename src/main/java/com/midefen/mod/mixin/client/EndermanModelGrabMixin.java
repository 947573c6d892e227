package com.midefen.mod.mixin.client;

import com.midefen.mod.client.EndermanGrabRenderData;

import net.minecraft.class_10016;
import net.minecraft.class_3532;
import net.minecraft.class_566;
import net.minecraft.class_572;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the stiff arm reach AFTER the model's own animation, blended in by the grab progress.
 */
@Mixin(class_566.class)
public abstract class EndermanModelGrabMixin
{
  @Inject(method = "method_62085(Lnet/minecraft/class_10016;)V",
          at = @At("TAIL"))
  private void midefen$poseGrabArm(class_10016 state, CallbackInfo ci)
  {
    EndermanGrabRenderData data = (EndermanGrabRenderData) state;
    float p = data.midefen$getGrabProgress();
    // Zero progress leaves the model's own animation in place.
    if (p <= 0.0F) return;
    class_572<?> model = (class_572<?>) (Object) this;
    // At p = 0.5 the arm is halfway between the animated angle and the aim from the renderer, and
    // at p = 1 it uses the aim outright.
    model.field_3401.field_3654 = class_3532.method_16439(p, model.field_3401.field_3654, data.midefen$getGrabPitch());
    model.field_3401.field_3675 = class_3532.method_16439(p, model.field_3401.field_3675, data.midefen$getGrabYaw());
    // The third axis goes to 0, so no roll from the animation remains.
    model.field_3401.field_3674 = class_3532.method_16439(p, model.field_3401.field_3674, 0.0F);
    // stretch the arm toward the victim: 1× within reach, up to 2.5× at max range
    model.field_3401.field_37939 = class_3532.method_16439(p, 1.0F, data.midefen$getGrabReachScale());
  }
}
