// Stand-in for Minecraft's Potions (class_1847): each potion with the effects its name implies.
package net.minecraft;

import static net.minecraft.class_1294.*;

/**
 * Unlike the game, this stub has no effect-less potions (water, mundane, thick, awkward). Each
 * potion is wrapped in a new holder rather than taken from the potion registry.
 */
public final class class_1847 {
    public static final class_6880<class_1842> field_8968 = of("night_vision", e(field_5925, 3600, 0));
    public static final class_6880<class_1842> field_8981 = of("long_night_vision", e(field_5925, 9600, 0));
    public static final class_6880<class_1842> field_8997 = of("invisibility", e(field_5905, 3600, 0));
    public static final class_6880<class_1842> field_9000 = of("long_invisibility", e(field_5905, 9600, 0));
    public static final class_6880<class_1842> field_8979 = of("leaping", e(field_5913, 3600, 0));
    public static final class_6880<class_1842> field_8971 = of("long_leaping", e(field_5913, 9600, 0));
    public static final class_6880<class_1842> field_8998 = of("strong_leaping", e(field_5913, 1800, 1));
    public static final class_6880<class_1842> field_8987 = of("fire_resistance", e(field_5918, 3600, 0));
    public static final class_6880<class_1842> field_8969 = of("long_fire_resistance", e(field_5918, 9600, 0));
    public static final class_6880<class_1842> field_9005 = of("swiftness", e(field_5904, 3600, 0));
    public static final class_6880<class_1842> field_8983 = of("long_swiftness", e(field_5904, 9600, 0));
    public static final class_6880<class_1842> field_8966 = of("strong_swiftness", e(field_5904, 1800, 1));
    public static final class_6880<class_1842> field_8996 = of("slowness", e(field_5909, 1800, 0));
    public static final class_6880<class_1842> field_8989 = of("long_slowness", e(field_5909, 4800, 0));
    public static final class_6880<class_1842> field_8976 = of("strong_slowness", e(field_5909, 400, 3));
    public static final class_6880<class_1842> field_8990 = of("turtle_master", e(field_5909, 400, 3), e(field_5907, 400, 2));
    public static final class_6880<class_1842> field_8988 = of("long_turtle_master", e(field_5909, 800, 3), e(field_5907, 800, 2));
    public static final class_6880<class_1842> field_8977 = of("strong_turtle_master", e(field_5909, 400, 5), e(field_5907, 400, 3));
    public static final class_6880<class_1842> field_8994 = of("water_breathing", e(field_5923, 3600, 0));
    public static final class_6880<class_1842> field_9001 = of("long_water_breathing", e(field_5923, 9600, 0));
    public static final class_6880<class_1842> field_8963 = of("healing", e(field_5915, 1, 0));
    public static final class_6880<class_1842> field_8980 = of("strong_healing", e(field_5915, 1, 1));
    public static final class_6880<class_1842> field_9004 = of("harming", e(field_5921, 1, 0));
    public static final class_6880<class_1842> field_8973 = of("strong_harming", e(field_5921, 1, 1));
    public static final class_6880<class_1842> field_8982 = of("poison", e(field_5899, 900, 0));
    public static final class_6880<class_1842> field_9002 = of("long_poison", e(field_5899, 1800, 0));
    public static final class_6880<class_1842> field_8972 = of("strong_poison", e(field_5899, 432, 1));
    public static final class_6880<class_1842> field_8986 = of("regeneration", e(field_5924, 900, 0));
    public static final class_6880<class_1842> field_9003 = of("long_regeneration", e(field_5924, 1800, 0));
    public static final class_6880<class_1842> field_8992 = of("strong_regeneration", e(field_5924, 450, 1));
    public static final class_6880<class_1842> field_8978 = of("strength", e(field_5910, 3600, 0));
    public static final class_6880<class_1842> field_8965 = of("long_strength", e(field_5910, 9600, 0));
    public static final class_6880<class_1842> field_8993 = of("strong_strength", e(field_5910, 1800, 1));
    public static final class_6880<class_1842> field_8975 = of("weakness", e(field_5911, 1800, 0));
    public static final class_6880<class_1842> field_8970 = of("long_weakness", e(field_5911, 4800, 0));
    public static final class_6880<class_1842> field_8995 = of("luck", e(field_5926, 6000, 0));
    public static final class_6880<class_1842> field_8974 = of("slow_falling", e(field_5906, 1800, 0));
    public static final class_6880<class_1842> field_8964 = of("long_slow_falling", e(field_5906, 4800, 0));
    public static final class_6880<class_1842> field_50153 = of("wind_charged", e(WIND_CHARGED, 3600, 0));
    public static final class_6880<class_1842> field_50154 = of("weaving", e(WEAVING, 3600, 0));
    public static final class_6880<class_1842> field_50155 = of("oozing", e(OOZING, 3600, 0));
    public static final class_6880<class_1842> field_50156 = of("infested", e(INFESTED, 3600, 0));

    private class_1847() {
    }

    private static class_6880<class_1842> of(String name, class_1293... effects) {
        return new class_6880<>(new class_1842(name, effects));
    }

    private static class_1293 e(class_6880<class_1291> type, int duration, int amplifier) {
        return new class_1293(type, duration, amplifier);
    }
}
