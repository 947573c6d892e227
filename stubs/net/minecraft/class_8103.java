// Stand-in for Minecraft's DamageTypeTags (class_8103): the damage tags the mod checks.
package net.minecraft;

public final class class_8103 {
    /** Explosion damage; damage sources made by explosions carry it. */
    public static final class_6862<class_1282> field_42249 = class_6862.of("is_explosion");

    private class_8103() {
    }
}
