// Stand-in for Minecraft's DamageSource (class_1282): a damage type name, direct source, attacker and tags.
package net.minecraft;

import java.util.Set;

public class class_1282 {
    public final String type;
    private final class_1297 source;
    private final class_1297 attacker;
    private final Set<class_6862<?>> tags;

    public class_1282(String type, class_1297 source, class_1297 attacker, class_6862<?>... tags) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
        this.tags = Set.of(tags);
    }

    public class_1297 method_5526() {
        return source;
    }

    public class_1297 method_5529() {
        return attacker;
    }

    /**
     * Tags belong to this instance here, whereas in Minecraft isIn checks the tags of the damage
     * type.
     */
    public boolean method_48789(class_6862<?> tag) {
        return tags.contains(tag);
    }

    @Override
    public String toString() {
        return "DamageSource{" + type + "}";
    }
}
