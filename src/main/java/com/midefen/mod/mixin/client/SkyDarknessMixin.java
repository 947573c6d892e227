package com.midefen.mod.mixin.client;

import com.midefen.mod.client.ClientSkyDarknessState;

import net.minecraft.class_12076;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_9975;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Darkens the sky by the current sky darkness: after the vanilla sky state is prepared, the
 * sky color is scaled toward black and the glow color fades out by the same amount.
 */
@Mixin(class_9975.class)
public abstract class SkyDarknessMixin
{
  @Inject(method = "method_74926", at = @At("TAIL"))
  private void midefen$darkenSky(class_638 level, float tickDelta, class_4184 camera,
                                        class_12076 state, CallbackInfo ci)
  {
    float darkness = ClientSkyDarknessState.getCurrent();
    // At 0.001 or below the vanilla colors are left exactly as they were.
    if (darkness <= 0.001F) return;
    float keep = 1.0F - darkness;
    // scale the RGB channels of the sky color, keep its alpha
    int color = state.field_63097;
    // ~0xffffff keeps only the top byte, the alpha, untouched.
    int alpha = color & ~0xffffff;
    // Red 200 at darkness 0.25 becomes (int)(200 × 0.75) = 150. The cast truncates toward zero.
    int red = (int) ((color >> 16 & 0xff) * keep);
    int green = (int) ((color >> 8 & 0xff) * keep);
    int blue = (int) ((color & 0xff) * keep);
    state.field_63097 = alpha | red << 16 | green << 8 | blue;
    // fade the glow by scaling only its alpha
    int glow = state.field_63095;
    // Unsigned shift plus mask reads the alpha as 0..255 even when its top bit is set.
    int glowAlpha = (int) ((glow >>> 24 & 0xff) * keep);
    state.field_63095 = glow & 0xffffff | glowAlpha << 24;
  }
}
