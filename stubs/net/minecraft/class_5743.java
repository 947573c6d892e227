// Stand-in for Minecraft's DustColorTransitionParticleEffect (class_5743): RGB from/to colors and a scale.
package net.minecraft;

public record class_5743(int fromColor, int toColor, float scale) implements class_2394 {
}
