// Stand-in for Minecraft's FluidState (class_3610): empty, water or lava.
package net.minecraft;

public final class class_3610 {
    public static final class_3610 EMPTY = new class_3610(null);
    public static final class_3610 WATER = new class_3610(class_3486.field_15517);
    public static final class_3610 LAVA = new class_3610(class_3486.field_15518);

    private final class_6862<class_3610> tag;

    private class_3610(class_6862<class_3610> tag) {
        this.tag = tag;
    }

    public boolean method_15769() {
        return tag == null;
    }

    /**
     * Tags match here by identity, unlike Minecraft's record TagKey, which is compared by value.
     */
    public boolean method_15767(class_6862<?> tag) {
        return tag != null && tag == this.tag;
    }

    @Override
    public String toString() {
        return tag == null ? "empty" : tag.id;
    }
}
