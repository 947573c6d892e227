// Stand-in for Minecraft's EntityRenderState (class_10017): per-frame entity data for rendering.
package net.minecraft;

public class class_10017 {
    public float field_53328;
}
