// Stand-in for Minecraft's EntityNavigation (class_1408): a straight-line walker plus a ground path search.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1408 {
    protected final class_1308 field_6684;
    private class_243 targetPos;
    private class_1297 targetEntity;
    private double speed;

    public class_1408(class_1308 mob) {
        this.field_6684 = mob;
    }

    /**
     * Unlike Minecraft, which searches for a path and fails when none exists, this stub only
     * checks the target block with a height test and an empty collision shape, then stores a
     * straight-line goal, ignoring walls in between.
     */
    public boolean method_6337(double x, double y, double z, double speed) {
        if (!reachable(x, y, z)) {
            method_6340();
            return false;
        }
        targetPos = new class_243(x, y, z);
        targetEntity = null;
        this.speed = speed;
        return true;
    }

    public boolean method_6335(class_1297 entity, double speed) {
        if (entity == null || !reachable(entity.method_23317(), entity.method_23318(), entity.method_23321())) {
            method_6340();
            return false;
        }
        targetEntity = entity;
        targetPos = null;
        this.speed = speed;
        return true;
    }

    public void method_6340() { targetPos = null; targetEntity = null; }
    public boolean method_6357() { return targetPos == null && targetEntity == null; }

    /** The point being walked to, or null when idle. */
    public class_243 getTarget() {
        return targetEntity != null ? targetEntity.method_73189() : targetPos;
    }

    private boolean reachable(double x, double y, double z) {
        class_1937 world = field_6684.method_73183();
        class_2338 pos = class_2338.method_49637(x, y, z);
        return !world.method_31601(pos.method_10264()) && world.method_8320(pos).method_26220(world, pos).method_1110();
    }

    /** Walks toward the target point through the move control; stops on arrival. */
    public void method_6360() {
        // Unlike Minecraft, which follows the nodes of a computed path, this stub aims the move
        // control straight at the target each tick.
        if (targetEntity != null && targetEntity.method_31481()) method_6340();
        class_243 t = getTarget();
        if (t == null) return;
        class_1308 mob = field_6684;
        double dx = t.field_1352 - mob.method_23317(), dz = t.field_1350 - mob.method_23321();
        double dy = t.field_1351 - mob.method_23318();
        double reach = Math.max(0.5, mob.method_17681() / 2.0);
        if (dx * dx + dz * dz < reach * reach && Math.abs(dy) < 1.0) {
            method_6340();
            return;
        }
        mob.method_5962().method_6239(t.field_1352, t.field_1351, t.field_1350, speed);
    }

    public class_11 method_6349(class_1297 entity, int distance) {
        return method_6352(entity.method_24515(), distance);
    }

    /** Breadth-first ground route over standable cells (steps up 1, drops up to 3) within follow range. */
    public class_11 method_6352(class_2338 target, int distance) {
        // Unlike Minecraft's A* node search, this is a breadth-first search over four horizontal
        // neighbours, capped at 16 nodes per block of follow range.
        class_1937 world = field_6684.method_73183();
        class_2338 start = field_6684.method_24515();
        int range = (int) field_6684.method_45325(class_5134.field_23717);
        int maxNodes = Math.max(1, range * 16);
        int height = Math.max(1, (int) Math.ceil(field_6684.method_17682()));
        Map<class_2338, class_2338> parent = new HashMap<>();
        ArrayDeque<class_2338> queue = new ArrayDeque<>();
        parent.put(start, start);
        queue.add(start);
        class_2338 best = start, found = null;
        double bestDist = start.method_10262(target);
        int visited = 0;
        while (!queue.isEmpty() && visited++ < maxNodes) {
            class_2338 cur = queue.poll();
            double d = cur.method_10262(target);
            if (d < bestDist) {
                bestDist = d;
                best = cur;
            }
            if (Math.abs(cur.method_10263() - target.method_10263()) + Math.abs(cur.method_10264() - target.method_10264())
                    + Math.abs(cur.method_10260() - target.method_10260()) <= distance) {
                found = cur;
                break;
            }
            for (class_2350 dir : new class_2350[]{class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034}) {
                class_2338 side = cur.method_10093(dir);
                for (int dy : new int[]{0, 1, -1, -2, -3}) {
                    class_2338 next = side.method_10069(0, dy, 0);
                    if (parent.containsKey(next) || Math.abs(next.method_10263() - start.method_10263()) > range
                            || Math.abs(next.method_10260() - start.method_10260()) > range) continue;
                    if (dy > 0 && !clear(world, cur.method_10086(height), 1)) break;
                    if (dy < 0 && !clear(world, side, height)) break;
                    if (standable(world, next, height)) {
                        parent.put(next, cur);
                        queue.add(next);
                        break;
                    }
                }
            }
        }
        class_2338 end = found != null ? found : best;
        List<class_2338> nodes = new ArrayList<>();
        for (class_2338 p = end; ; p = parent.get(p)) {
            nodes.add(p);
            if (p.equals(start)) break;
        }
        Collections.reverse(nodes);
        return new class_11(nodes, target, found != null);
    }

    private static boolean clear(class_1937 world, class_2338 pos, int cells) {
        for (int i = 0; i < cells; i++) {
            class_2338 p = pos.method_10086(i);
            if (!world.method_8320(p).method_26220(world, p).method_1110()) return false;
        }
        return true;
    }

    private static boolean standable(class_1937 world, class_2338 pos, int height) {
        class_2338 below = pos.method_10074();
        return !world.method_31601(pos.method_10264()) && clear(world, pos, height)
                && (!world.method_8320(below).method_26220(world, below).method_1110() || !world.method_8316(pos).method_15769());
    }
}
