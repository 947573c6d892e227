// Stand-in for Minecraft's RegistryEntry (class_6880): a plain holder of a value.
package net.minecraft;

public class class_6880<T> {
    private final T value;

    public class_6880(T value) {
        this.value = value;
    }

    public T comp_349() { return value; }

    @Override
    public String toString() { return "Entry[" + value + "]"; }
}
