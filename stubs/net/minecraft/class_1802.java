// Stand-in for Minecraft's Items (class_1802): the items the mod uses, plus air for the empty stack.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = new class_1792("air", 0);
    public static final class_1792 field_8574 = new class_1792("potion", 32);
    public static final class_1792 field_8436 = new class_1792("splash_potion", 0);
    public static final class_1792 field_8150 = new class_1792("lingering_potion", 0);
    public static final class_1792 field_8547 = new class_1792("trident", 72000);

    private class_1802() {
    }
}
