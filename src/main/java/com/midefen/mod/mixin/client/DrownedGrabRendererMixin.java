package com.midefen.mod.mixin.client;

import com.midefen.mod.client.ClientDrownedGrabState;
import com.midefen.mod.client.DrownedGrabRenderData;

import net.minecraft.class_10086;
import net.minecraft.class_1551;
import net.minecraft.class_1642;
import net.minecraft.class_968;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Copies the grab progress from the synced client state onto each drowned entity's render state.
 * Applied to the base zombie renderer and only filled for drowned (other zombies stay at 0).
 */
@Mixin(class_968.class)
public abstract class DrownedGrabRendererMixin
{
  /**
   * Runs at TAIL, after the vanilla update has filled the state, so the swimming flag checked
   * below is already current.
   */
  @Inject(method = "method_62369(Lnet/minecraft/class_1642;"
                   + "Lnet/minecraft/class_10086;F)V",
          at = @At("TAIL"))
  private void midefen$updateDrownedGrab(class_1642 zombie, class_10086 state,
                                                float tickDelta, CallbackInfo ci)
  {
    // Written for every zombie every frame. Non-drowned zombies always get 0, so the model mixin
    // skips them.
    float progress = zombie instanceof class_1551
                     ? ClientDrownedGrabState.getProgress(zombie.method_5628()) : 0.0F;
    ((DrownedGrabRenderData) state).midefen$setGrabProgress(progress);

    // while a drowned is swimming, zero this blend value so it can't fight the grab pose
    if (zombie instanceof class_1551 && state.field_53459)
      state.field_53403 = 0.0F;
  }
}
