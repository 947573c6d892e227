// Stand-in for Minecraft's TagKey (class_6862): a named tag; membership is held by the tagged things.
package net.minecraft;

public final class class_6862<T> {
    public final String id;

    public class_6862(String id) {
        this.id = id;
    }

    public static <T> class_6862<T> of(String id) {
        return new class_6862<>(id);
    }

    @Override
    public String toString() {
        return "#" + id;
    }
}
