/*
 * Holds per-frame Enderman grab and scream values on the render state. The grab renderer mixin
 * writes all four grab values together through setGrab during state extraction, using progress 0
 * and reach scale 1 when there is no grab, and overwrites the scream value each update. Later in
 * the same frame the model mixin and the shake mixin read these values back.
 */
package com.midefen.mod.mixin.client;

import com.midefen.mod.client.EndermanGrabRenderData;
import com.midefen.mod.client.EndermanScreamRenderData;

import net.minecraft.class_10016;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Adds per-entity grab state + scream progress to the Enderman render state. */
@Mixin(class_10016.class)
public abstract class EndermanRenderStateMixin implements EndermanGrabRenderData, EndermanScreamRenderData
{
  @Unique
  private float midefen$grabProgress;

  @Unique
  private float midefen$grabYaw;

  @Unique
  private float midefen$grabPitch;

  /**
   * A value of 1 leaves the arm at its normal length. The model mixin blends from 1 toward this
   * value by grab progress, so progress 0.5 with scale 2.0 gives 1.5.
   */
  @Unique
  private float midefen$grabReachScale = 1.0F;

  /** -1 = not screaming; otherwise the current scream progress from the client state. */
  @Unique
  private float midefen$screamProgress = -1.0F;

  @Override
  public float midefen$getScreamProgress()
  {
    return this.midefen$screamProgress;
  }

  @Override
  public void midefen$setScreamProgress(float progress)
  {
    this.midefen$screamProgress = progress;
  }

  @Override
  public float midefen$getGrabProgress()
  {
    return this.midefen$grabProgress;
  }

  @Override
  public float midefen$getGrabYaw()
  {
    return this.midefen$grabYaw;
  }

  @Override
  public float midefen$getGrabPitch()
  {
    return this.midefen$grabPitch;
  }

  @Override
  public float midefen$getGrabReachScale()
  {
    return this.midefen$grabReachScale;
  }

  @Override
  public void midefen$setGrab(float progress, float yawRadians, float pitchRadians, float reachScale)
  {
    this.midefen$grabProgress = progress;
    this.midefen$grabYaw = yawRadians;
    this.midefen$grabPitch = pitchRadians;
    this.midefen$grabReachScale = reachScale;
  }
}
