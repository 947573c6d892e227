// Stand-in for Minecraft's StatusEffects (class_1294): each a distinct effect type.
// Intermediary names where the mod or a potion needs them; the 1.21 trial effects (not named
// in src/) carry readable names.
package net.minecraft;

/**
 * Far fewer effects than Minecraft registers; haste, glowing and absorption, for example, have no
 * field here.
 */
public final class class_1294 {
    public static final class_6880<class_1291> field_5904 = of("speed", true, false);
    public static final class_6880<class_1291> field_5909 = of("slowness", false, false);
    public static final class_6880<class_1291> field_5901 = of("mining_fatigue", false, false);
    public static final class_6880<class_1291> field_5910 = of("strength", true, false);
    public static final class_6880<class_1291> field_5915 = of("instant_health", true, true);
    public static final class_6880<class_1291> field_5921 = of("instant_damage", false, true);
    public static final class_6880<class_1291> field_5913 = of("jump_boost", true, false);
    public static final class_6880<class_1291> field_5916 = of("nausea", false, false);
    public static final class_6880<class_1291> field_5924 = of("regeneration", true, false);
    public static final class_6880<class_1291> field_5907 = of("resistance", true, false);
    public static final class_6880<class_1291> field_5918 = of("fire_resistance", true, false);
    public static final class_6880<class_1291> field_5923 = of("water_breathing", true, false);
    public static final class_6880<class_1291> field_5905 = of("invisibility", true, false);
    public static final class_6880<class_1291> field_5919 = of("blindness", false, false);
    public static final class_6880<class_1291> field_5925 = of("night_vision", true, false);
    public static final class_6880<class_1291> field_5903 = of("hunger", false, false);
    public static final class_6880<class_1291> field_5911 = of("weakness", false, false);
    public static final class_6880<class_1291> field_5899 = of("poison", false, false);
    public static final class_6880<class_1291> field_5920 = of("wither", false, false);
    public static final class_6880<class_1291> field_5902 = of("levitation", false, false);
    public static final class_6880<class_1291> field_5926 = of("luck", true, false);
    public static final class_6880<class_1291> field_5906 = of("slow_falling", true, false);
    public static final class_6880<class_1291> field_38092 = of("darkness", false, false);
    public static final class_6880<class_1291> WIND_CHARGED = of("wind_charged", false, false);
    public static final class_6880<class_1291> WEAVING = of("weaving", false, false);
    public static final class_6880<class_1291> OOZING = of("oozing", false, false);
    public static final class_6880<class_1291> INFESTED = of("infested", false, false);

    private class_1294() {
    }

    /**
     * Each holder wraps a new effect directly rather than a registered entry, and class_1291 drops
     * the beneficial flag passed on, so no category is kept as Minecraft's effects keep one.
     */
    private static class_6880<class_1291> of(String name, boolean beneficial, boolean instant) {
        return new class_6880<>(new class_1291(name, beneficial, instant));
    }
}
