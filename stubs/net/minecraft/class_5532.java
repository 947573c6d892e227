// Stand-in for Minecraft's NoPenaltyTargeting (class_5532): random standable spots around a mob, away from a point.
package net.minecraft;

public final class class_5532 {
    private class_5532() {
    }

    /** Up to 10 tries at a random standable spot within range, on the side away from the point; null if none. */
    public static class_243 method_31511(class_1314 mob, int horizontalRange, int verticalRange, class_243 awayFrom) {
        class_1937 world = mob.method_73183();
        class_5819 r = mob.method_59922();
        double ax = mob.method_23317() - awayFrom.field_1352, az = mob.method_23321() - awayFrom.field_1350;
        class_2338 origin = mob.method_24515();
        int height = Math.max(1, (int) Math.ceil(mob.method_17682()));
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = r.method_43048(2 * horizontalRange + 1) - horizontalRange;
            int dz = r.method_43048(2 * horizontalRange + 1) - horizontalRange;
            int dy = r.method_43048(2 * verticalRange + 1) - verticalRange;
            if (dx * ax + dz * az < 0 || dx == 0 && dz == 0) continue;
            class_2338 pos = origin.method_10069(dx, dy, dz);
            for (int i = 0; i < verticalRange && solid(world, pos); i++) pos = pos.method_10084();
            for (int i = 0; i < verticalRange && !solid(world, pos.method_10074()); i++) pos = pos.method_10074();
            if (world.method_31601(pos.method_10264()) || !solid(world, pos.method_10074())) continue;
            boolean clear = true;
            for (int i = 0; i < height; i++) clear &= !solid(world, pos.method_10086(i));
            if (clear && world.method_8316(pos).method_15769()) return class_243.method_24955(pos);
        }
        return null;
    }

    private static boolean solid(class_1937 world, class_2338 pos) {
        return !world.method_8320(pos).method_26220(world, pos).method_1110();
    }
}
