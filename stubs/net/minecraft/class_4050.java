// Stand-in for Minecraft's EntityPose (class_4050): the poses the mod and the plain game use.
package net.minecraft;

public enum class_4050 {
    field_18076, // STANDING
    field_18079  // SWIMMING
}
