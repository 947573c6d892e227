// Stand-in for Minecraft's CreeperEntityRenderState (class_10010): adds the fuse progress 0..1.
package net.minecraft;

public class class_10010 extends class_10042 {
    public float field_53303;
}
