// Stand-in for Minecraft's BlockTags (class_3481): only the tags the mod reads.
package net.minecraft;

public final class class_3481 {
    /** Fire blocks (fire, soul fire). */
    public static final class_6862<class_2248> field_21952 = class_6862.of("fire");

    private class_3481() {
    }
}
