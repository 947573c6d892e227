/*
 * Carries the spider tilt on every living-entity render state. The spider renderer mixin fills it
 * during state extraction, and the matrix hook reads it before the body rotations are applied.
 * Pivot height is half the entity height, and surface shift is half of width minus height.
 */
package com.midefen.mod.mixin.client;

import com.midefen.mod.client.SpiderTiltRenderData;

import net.minecraft.class_10042;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Adds the spider tilt state to the render state — read by the matrix transform in the spider renderer. */
@Mixin(class_10042.class)
public abstract class LivingRenderStateTiltMixin implements SpiderTiltRenderData
{
  /**
   * Null means no tilt, and the matrix hook then returns without touching the stack.
   */
  @Unique
  private Quaternionf midefen$tilt;

  @Unique
  private float midefen$pivotHeight;

  @Unique
  private float midefen$surfaceShift;

  @Override
  public Quaternionf midefen$getTilt()
  {
    return this.midefen$tilt;
  }

  @Override
  public float midefen$getPivotHeight()
  {
    return this.midefen$pivotHeight;
  }

  @Override
  public float midefen$getSurfaceShift()
  {
    return this.midefen$surfaceShift;
  }

  @Override
  public void midefen$setTilt(Quaternionf tilt, float pivotHeight, float surfaceShift)
  {
    this.midefen$tilt = tilt;
    this.midefen$pivotHeight = pivotHeight;
    this.midefen$surfaceShift = surfaceShift;
  }
}
