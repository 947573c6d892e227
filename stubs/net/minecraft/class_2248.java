// Stand-in for Minecraft's Block (class_2248): a block type with collision, fluid and tags.
package net.minecraft;

import java.util.Set;

public class class_2248 {
    public final String name;
    /** Non-empty collision shape (treated as the full unit cube). */
    public final boolean collides;
    /** Every side is a solid full square. */
    public final boolean fullSquare;
    public final class_3610 fluid;
    public final Set<class_6862<class_2248>> tags;
    private final class_2680 defaultState;

    @SafeVarargs
    public class_2248(String name, boolean collides, boolean fullSquare, class_3610 fluid,
                      class_6862<class_2248>... tags) {
        this.name = name;
        this.collides = collides;
        this.fullSquare = fullSquare;
        this.fluid = fluid;
        this.tags = Set.of(tags);
        this.defaultState = new class_2680(this);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    @Override
    public String toString() {
        return name;
    }
}
