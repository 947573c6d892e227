// Stand-in for Minecraft's PotionContentsComponent (class_1844): a potion (may be null) plus custom effects.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public record class_1844(class_6880<class_1842> potion, List<class_1293> customEffects) {
    public static final class_1844 field_49274 = new class_1844(null, List.of());

    public class_1844 method_57398(class_1293 effect) {
        List<class_1293> list = new ArrayList<>(customEffects);
        list.add(effect);
        return new class_1844(potion, List.copyOf(list));
    }

    public static class_1799 method_57400(class_1792 item, class_6880<class_1842> potion) {
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49651, new class_1844(potion, List.of()));
        return stack;
    }

    /** The potion's effects followed by the custom ones. */
    public List<class_1293> method_57397() {
        List<class_1293> all = new ArrayList<>();
        if (potion != null) all.addAll(potion.comp_349().method_8049());
        all.addAll(customEffects);
        return all;
    }
}
