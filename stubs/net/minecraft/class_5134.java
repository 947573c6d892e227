// Stand-in for Minecraft's EntityAttributes (class_5134): the attribute entries living entities carry.
package net.minecraft;

public final class class_5134 {
    public static final class_6880<class_1320> field_23716 = of("max_health", 20.0);
    public static final class_6880<class_1320> field_23717 = of("follow_range", 32.0);
    public static final class_6880<class_1320> field_23718 = of("knockback_resistance", 0.0);
    public static final class_6880<class_1320> field_23719 = of("movement_speed", 0.7);
    public static final class_6880<class_1320> field_23720 = of("flying_speed", 0.4);
    public static final class_6880<class_1320> field_23721 = of("attack_damage", 2.0);
    public static final class_6880<class_1320> field_23722 = of("attack_knockback", 0.0);

    private class_5134() {
    }

    /**
     * Each attribute is only wrapped here and never registered, unlike Minecraft, which registers
     * every attribute in the attribute registry.
     */
    private static class_6880<class_1320> of(String name, double defaultValue) {
        return new class_6880<>(new class_1320(name, defaultValue));
    }
}
