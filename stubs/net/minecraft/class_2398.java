// Stand-in for Minecraft's ParticleTypes (class_2398): the particles the mod spawns, each distinct.
// Named by their intermediary field (the readable names are not known here).
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11214 = new class_2400("field_11214");
    public static final class_2400 field_11237 = new class_2400("field_11237");
    public static final class_2400 field_11240 = new class_2400("field_11240");
    public static final class_2400 field_11247 = new class_2400("field_11247");
    public static final class_2400 field_22246 = new class_2400("field_22246");
    public static final class_2400 field_23114 = new class_2400("field_23114");
    public static final class_2400 field_23190 = new class_2400("field_23190");
    public static final class_2400 field_38908 = new class_2400("field_38908");
    public static final class_2400 field_50246 = new class_2400("field_50246");

    private class_2398() {
    }
}
