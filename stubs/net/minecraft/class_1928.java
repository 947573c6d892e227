// Stand-in for Minecraft's GameRules (class_1928): typed rule keys with defaults, values settable.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1928 {
    /**
     * This is the only rule defined here; the game declares many more.
     */
    public static final class_4313<Boolean> field_19388 = new class_4313<>("mobGriefing", true);

    private final Map<class_4313<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T method_76185(class_4313<T> rule) {
        return values.containsKey(rule) ? (T) values.get(rule) : rule.defaultValue;
    }

    public <T> void set(class_4313<T> rule, T value) {
        values.put(rule, value);
    }

    public static final class class_4313<T> {
        public final String name;
        public final T defaultValue;

        public class_4313(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }
    }
}
