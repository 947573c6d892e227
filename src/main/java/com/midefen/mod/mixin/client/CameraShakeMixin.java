package com.midefen.mod.mixin.client;

import com.midefen.mod.client.ClientScreamShakeState;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Shakes the camera during the Enderman's scream. After the camera update has computed its
 * rotation, the yaw and pitch are offset by the current scream shake intensity.
 */
@Mixin(class_4184.class)
public abstract class CameraShakeMixin
{
  @Shadow
  public abstract float method_19330();

  @Shadow
  public abstract float method_19329();

  @Shadow
  protected abstract void method_19325(float yaw, float pitch);

  @Inject(method = "method_19321", at = @At("TAIL"))
  private void midefen$applyScreamShake(class_1937 area, class_1297 focusedEntity,
                                               boolean thirdPerson, boolean inverseView,
                                               float tickDelta, CallbackInfo ci)
  {
    // Zero or negative intensity means no scream is active, so the vanilla rotation is left as it
    // is.
    float intensity = ClientScreamShakeState.getCurrentIntensity();
    if (intensity <= 0.0F) return;
    // two sine sums on unrelated frequencies → irregular shaking
    double t = System.nanoTime() / 1.0E9;
    // Each sine sum stays within ±1.5. At intensity 1 the yaw moves at most ±2.7 and the pitch
    // ±1.65 (1.5 × 1.1).
    float yawOffset = (float) (Math.sin(t * 47.0) + 0.5 * Math.sin(t * 83.0)) * intensity * 1.8F;
    float pitchOffset = (float) (Math.sin(t * 59.0 + 1.3) + 0.5 * Math.sin(t * 97.0)) * intensity * 1.1F;
    // Runs at TAIL, so the offsets are added to the rotation this update already set instead of
    // being overwritten.
    method_19325(method_19330() + yawOffset, method_19329() + pitchOffset);
  }
}
