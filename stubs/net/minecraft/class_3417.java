// Stand-in for Minecraft's SoundEvents (class_3417): the sounds the mod plays, each distinct.
// Named by their intermediary field (the readable names are not known here).
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14565 = of("field_14565");
    public static final class_3414 field_14571 = of("field_14571");
    public static final class_3414 field_14696 = of("field_14696");
    public static final class_3414 field_14713 = of("field_14713");
    public static final class_3414 field_14728 = of("field_14728");
    public static final class_3414 field_14729 = of("field_14729");
    public static final class_3414 field_14810 = of("field_14810");
    public static final class_3414 field_14813 = of("field_14813");
    public static final class_3414 field_14852 = of("field_14852");
    public static final class_3414 field_14879 = of("field_14879");
    public static final class_3414 field_14958 = of("field_14958");
    public static final class_3414 field_14967 = of("field_14967");
    public static final class_3414 field_14980 = of("field_14980");
    public static final class_3414 field_15057 = of("field_15057");
    public static final class_3414 field_15067 = of("field_15067");
    public static final class_3414 field_15088 = of("field_15088");
    public static final class_3414 field_15130 = of("field_15130");
    public static final class_3414 field_15149 = of("field_15149");
    public static final class_3414 field_15170 = of("field_15170");
    public static final class_3414 field_15174 = of("field_15174");
    public static final class_3414 field_15196 = of("field_15196");
    public static final class_3414 field_15213 = of("field_15213");
    public static final class_3414 field_15231 = of("field_15231");
    public static final class_3414 field_15238 = of("field_15238");
    public static final class_3414 field_50095 = of("field_50095");
    public static final class_6880<class_3414> field_14717 = new class_6880<>(of("field_14717"));
    public static final class_6880<class_3414> field_20614 = new class_6880<>(of("field_20614"));

    private class_3417() {
    }

    /**
     * The path is the field name, so these ids differ from the game's sound ids.
     */
    private static class_3414 of(String name) {
        return class_3414.method_47908(class_2960.method_60655("minecraft", name));
    }
}
