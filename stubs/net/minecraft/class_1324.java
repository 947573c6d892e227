// Stand-in for Minecraft's EntityAttributeInstance (class_1324): a base value plus modifiers by id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private double baseValue;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(class_6880<class_1320> attribute) {
        this.baseValue = attribute.comp_349().method_6169();
    }

    public void method_6192(double value) { baseValue = value; }

    public void method_26835(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.comp_2447(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public boolean method_6196(class_2960 id) { return modifiers.containsKey(id); }
    public boolean method_6200(class_2960 id) { return modifiers.remove(id) != null; }

    public double method_6194() {
        double v = baseValue;
        for (class_1322 m : modifiers.values()) {
            if (m.comp_2450() == class_1322.class_1323.field_6328) v += m.comp_2449();
        }
        double total = v;
        for (class_1322 m : modifiers.values()) {
            if (m.comp_2450() == class_1322.class_1323.field_6330) total += v * m.comp_2449();
        }
        for (class_1322 m : modifiers.values()) {
            if (m.comp_2450() == class_1322.class_1323.field_6331) total *= 1.0 + m.comp_2449();
        }
        // The total is returned without clamping, unlike Minecraft, which clamps the computed
        // value to the attribute's allowed range.
        return total;
    }
}
