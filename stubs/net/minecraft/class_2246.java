// Stand-in for Minecraft's Blocks (class_2246): the blocks the mod names, plus a few for scenes.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = passable("air", class_3610.EMPTY);
    public static final class_2248 field_10343 = passable("cobweb", class_3610.EMPTY);
    public static final class_2248 field_10036 = passable("fire", class_3610.EMPTY, class_3481.field_21952);
    public static final class_2248 field_22089 = passable("soul_fire", class_3610.EMPTY, class_3481.field_21952);
    public static final class_2248 field_10092 = new class_2248("magma_block", true, true, class_3610.EMPTY);
    /**
     * Cactus and campfire get a full-cube collision here; in the game their collision shapes are
     * smaller than the block.
     */
    public static final class_2248 field_10029 = new class_2248("cactus", true, false, class_3610.EMPTY);
    public static final class_2248 field_17350 = new class_2248("campfire", true, false, class_3610.EMPTY);
    public static final class_2248 field_23860 = new class_2248("soul_campfire", true, false, class_3610.EMPTY);
    public static final class_2248 field_16999 = passable("sweet_berry_bush", class_3610.EMPTY);
    public static final class_2248 field_27879 = passable("powder_snow", class_3610.EMPTY);
    public static final class_2248 field_10606 = passable("wither_rose", class_3610.EMPTY);
    // Scene blocks (not named by the mod).
    public static final class_2248 STONE = new class_2248("stone", true, true, class_3610.EMPTY);
    public static final class_2248 WATER = passable("water", class_3610.WATER);
    public static final class_2248 LAVA = passable("lava", class_3610.LAVA);

    private class_2246() {
    }

    @SafeVarargs
    private static class_2248 passable(String name, class_3610 fluid, class_6862<class_2248>... tags) {
        return new class_2248(name, false, false, fluid, tags);
    }
}
