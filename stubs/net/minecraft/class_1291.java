// Stand-in for Minecraft's StatusEffect (class_1291): a named effect type, beneficial or not, instant or not.
package net.minecraft;

public class class_1291 {
    private final String name;
    private final boolean instant;

    public class_1291(String name, boolean beneficial, boolean instant) {
        this.name = name;
        this.instant = instant;
    }

    public boolean method_5561() { return instant; }

    @Override
    public String toString() { return name; }
}
