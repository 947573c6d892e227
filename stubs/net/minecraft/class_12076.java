// Stand-in for Minecraft's sky render state (class_12076): the sky and sunrise glow colours (ARGB).
package net.minecraft;

public class class_12076 {
    public int field_63097;
    public int field_63095;
}
