// Stand-in for Minecraft's Registry (class_2378): entries by identifier, in registration order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    /** Registry.register: adds entry under id (an id is taken once) and returns it. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        if (registry.entries.putIfAbsent(id, entry) != null) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        }
        return entry;
    }

    /** get: the entry registered under id, or null. */
    public T method_10223(class_2960 id) {
        return entries.get(id);
    }
}
