package com.midefen.mod.mixin.client;

import com.midefen.mod.client.ClientSpiderSurface;
import com.midefen.mod.client.SpiderTiltRenderData;

import net.minecraft.class_10042;
import net.minecraft.class_1309;
import net.minecraft.class_1628;
import net.minecraft.class_4587;
import net.minecraft.class_922;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The spider leans onto the surface it climbs: the tilt is taken from
 * {@link ClientSpiderSurface} while the render state is extracted, and only <em>applied</em>
 * when the body rotations are set up, around a pivot at mid-body.
 */
@Mixin(class_922.class)
public abstract class SpiderTiltRendererMixin
{
  /**
   * Runs for every living entity rendered here. Non-spiders get a null tilt, so the apply hook
   * skips them.
   */
  @Inject(method = "method_62355(Lnet/minecraft/class_1309;"
                   + "Lnet/minecraft/class_10042;F)V",
          at = @At("TAIL"))
  private void midefen$updateTilt(class_1309 entity, class_10042 state,
                                         float tickDelta, CallbackInfo ci)
  {
    SpiderTiltRenderData data = (SpiderTiltRenderData) state;
    if (!(entity instanceof class_1628))
    {
      data.midefen$setTilt(null, 0.0F, 0.0F);
      return;
    }
    // motion per tick — the smoothing itself lives in ClientSpiderSurface
    double dx = entity.method_23317() - entity.field_6014;
    double dy = entity.method_23318() - entity.field_6036;
    double dz = entity.method_23321() - entity.field_5969;
    // Straight-line distance over the last tick includes the vertical part, so climbing counts as
    // movement.
    float movement = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    ClientSpiderSurface.Entry entry = ClientSpiderSurface.update(entity.method_5628(), state.field_53446, movement);
    // A null entry means no tilt for this entity, and it is cleared the same way as a non-spider.
    if (entry == null)
    {
      data.midefen$setTilt(null, 0.0F, 0.0F);
      return;
    }
    // pivot at mid-body; shift by half the difference between width and height along the surface
    float height = entity.method_17682();
    float width = entity.method_17681();
    // Copied so later changes to entry.current cannot alter this frame's state. Width 1.4 and
    // height 0.9 give a pivot of 0.45 and a shift of 0.25.
    data.midefen$setTilt(new Quaternionf(entry.current), height * 0.5F, (width - height) * 0.5F);
    // leg movement follows the actual travel, including climbing
    state.field_53451 = entry.amplitude;
    state.field_53450 = entry.phase;
    // clear the remaining render angles so they don't fight the tilt
    state.field_53447 = 0.0F;
    state.field_53448 = 0.0F;
  }

  // translate to the pivot, rotate by the tilt, translate back — as part of the matrix stack,
  // so the lighting normals rotate with it
  @Inject(method = "method_4058(Lnet/minecraft/class_10042;"
                   + "Lnet/minecraft/class_4587;FF)V",
          at = @At("HEAD"))
  private void midefen$applyTilt(class_10042 state, class_4587 matrices,
                                        float bodyYaw, float baseHeight, CallbackInfo ci)
  {
    SpiderTiltRenderData data = (SpiderTiltRenderData) state;
    Quaternionf tilt = data.midefen$getTilt();
    // No tilt set renders the entity as vanilla.
    if (tilt == null) return;
    // shifted horizontally against the tilted up axis by the surface shift, so the feet stay on the surface
    float pivot = data.midefen$getPivotHeight();
    // The tilted up axis. With no tilt it stays (0, 1, 0), and the shift has no horizontal part.
    Vector3f up = tilt.transform(new Vector3f(0.0F, 1.0F, 0.0F));
    float shift = data.midefen$getSurfaceShift();
    matrices.method_46416(-up.x * shift, 0.0F, -up.z * shift);
    // Order matters: each call works in the space of the previous ones. Raise, rotate, then lower
    // turns the body about the mid-body pivot. Without the raise it would turn about the feet.
    matrices.method_46416(0.0F, pivot, 0.0F);
    matrices.method_22907(tilt);
    matrices.method_46416(0.0F, -pivot, 0.0F);
  }
}
