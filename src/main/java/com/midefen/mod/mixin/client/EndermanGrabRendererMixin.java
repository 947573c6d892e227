package com.midefen.mod.mixin.client;

import com.midefen.mod.client.ClientEndermanScreamState;
import com.midefen.mod.client.ClientGrabState;
import com.midefen.mod.client.EndermanGrabRenderData;
import com.midefen.mod.client.EndermanScreamRenderData;

import net.minecraft.class_10016;
import net.minecraft.class_1297;
import net.minecraft.class_1560;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_894;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Copies the grab and scream state from the client registry onto the render state each frame,
 * and aims the grab arm at the victim.
 */
@Mixin(class_894.class)
public abstract class EndermanGrabRendererMixin
{
  /** Arm length at which the arm is not stretched. */
  private static final float ARM_LENGTH = 1.875F;

  /** Updates this frame's scream progress from the client mirror. */
  @Inject(method = "method_62422(Lnet/minecraft/class_1560;"
                   + "Lnet/minecraft/class_10016;F)V",
          at = @At("TAIL"))
  private void midefen$updateScream(class_1560 enderman, class_10016 state,
                                           float tickDelta, CallbackInfo ci)
  {
    ((EndermanScreamRenderData) state).midefen$setScreamProgress(
      ClientEndermanScreamState.getProgress(enderman.method_5628()));
  }

  /**
   * Same target and TAIL point as the scream hook. Each hook writes only its own fields, so their
   * order does not matter.
   */
  @Inject(method = "method_62422(Lnet/minecraft/class_1560;"
                   + "Lnet/minecraft/class_10016;F)V",
          at = @At("TAIL"))
  private void midefen$updateGrab(class_1560 enderman, class_10016 state,
                                         float tickDelta, CallbackInfo ci)
  {
    EndermanGrabRenderData data = (EndermanGrabRenderData) state;
    float progress = ClientGrabState.getProgress(enderman.method_5628());
    // No grab resets progress to 0 and reach to 1, so the model mixin skips the arm and no aim
    // from an earlier frame is left.
    if (progress <= 0.0F)
    {
      data.midefen$setGrab(0.0F, 0.0F, 0.0F, 1.0F);
      return;
    }
    // Fallback if the victim is not found: no yaw, arm pointing forward at -PI/2, and no stretch.
    float yawRad = 0.0F;
    float pitchRad = (float) (-Math.PI / 2.0);
    float reachScale = 1.0F;
    // A null result keeps the fallback pose set above.
    class_1297 victim = enderman.method_73183().method_8469(ClientGrabState.getVictimId(enderman.method_5628()));
    if (victim != null)
    {
      // both points from the interpolated visual position
      class_243 shoulder = enderman.method_30950(tickDelta).method_1031(0, enderman.method_17682() * 0.75, 0);
      // The shoulder sits at 75% of the enderman's height and the target at 65% of the victim's.
      // For a height of 2.9, the shoulder is 2.175 above the feet.
      class_243 target = victim.method_30950(tickDelta).method_1031(0, victim.method_17682() * 0.65, 0);
      class_243 delta = target.method_1020(shoulder);
      double horizontal = Math.sqrt(delta.field_1352 * delta.field_1352 + delta.field_1350 * delta.field_1350);
      // yaw relative to the body, pitch measured from the arm hanging down (x = -PI/2 points forward)
      float targetYawDeg = (float) Math.toDegrees(Math.atan2(-delta.field_1352, delta.field_1350));
      float relYawDeg = class_3532.method_15393(targetYawDeg - state.field_53446);
      // A victim above the shoulder gives a negative angle and lifts the arm beyond -PI/2. At 45°
      // up the result is -PI/2 - PI/4.
      float pitchDeg = (float) -Math.toDegrees(Math.atan2(delta.field_1351, horizontal));
      yawRad = (float) Math.toRadians(relYawDeg);
      pitchRad = (float) (-Math.PI / 2.0 + Math.toRadians(pitchDeg));
      // stretch the arm only beyond the static arm length — short distances 1:1, max 2.5×
      reachScale = class_3532.method_15363((float) delta.method_1033() / ARM_LENGTH, 1.0F, 2.5F);
    }
    data.midefen$setGrab(progress, yawRad, pitchRad, reachScale);
  }
}
