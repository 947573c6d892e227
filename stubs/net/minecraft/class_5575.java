// Stand-in for Minecraft's TypeFilter (class_5575): a class-based downcast filter.
package net.minecraft;

public final class class_5575<B, T extends B> {
    private final Class<T> cls;

    private class_5575(Class<T> cls) {
        this.cls = cls;
    }

    public static <B, T extends B> class_5575<B, T> method_31795(Class<T> cls) { return new class_5575<>(cls); }

    /** Returns obj as T, or null when it is not an instance. */
    public T method_31796(B obj) { return cls.isInstance(obj) ? cls.cast(obj) : null; }
}
