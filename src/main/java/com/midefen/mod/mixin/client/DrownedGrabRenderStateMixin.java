package com.midefen.mod.mixin.client;

import com.midefen.mod.client.DrownedGrabRenderData;

import net.minecraft.class_10086;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Adds the per-drowned grab progress to the zombie render state, so the model can blend
 * between its animation and the stiff reach pose.
 */
@Mixin(class_10086.class)
public abstract class DrownedGrabRenderStateMixin implements DrownedGrabRenderData
{
  /**
   * Default 0 means no reach pose until the renderer writes a value.
   */
  @Unique
  private float midefen$grabProgress;

  @Override
  public float midefen$getGrabProgress()
  {
    return this.midefen$grabProgress;
  }

  /**
   * Stored as given. The model mixin only checks for a value above 0 and blends by it.
   */
  @Override
  public void midefen$setGrabProgress(float progress)
  {
    this.midefen$grabProgress = progress;
  }
}
