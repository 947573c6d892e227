// Stand-in for Minecraft's EntityAttribute (class_1320): a named attribute with a default value.
package net.minecraft;

public class class_1320 {
    public final String name;
    private final double defaultValue;

    public class_1320(String name, double defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public double method_6169() { return defaultValue; }

    @Override
    public String toString() { return name; }
}
