/*
 * Finds routes over block surfaces with a weighted A* search. Each state is a cell plus a normal
 * pointing away from the block it clings to, so floors, walls and ceilings are all walkable. plan
 * expands states cheapest-first by g + 1.2 × Manhattan distance. From each state it tries the four
 * directions tangent to the surface, and each becomes a straight step, a roll onto a blocking face
 * or a wrap over an outer edge. The search stops at the goal, on an empty queue or after
 * maxExpansions. If the goal is not reached, it returns the route to the closest state seen.
 */
package com.midefen.mod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

// ============================================================
//  SURFACE STATE SPACE
// ============================================================

public final class SurfacePathfinder {
    /**
     * A move is skipped when its probed cell lies more than 48 Manhattan steps from startCell. For
     * a roll that probed cell is the blocking one, not the cell actually entered.
     */
    private static final int MAX_DISTANCE = 48;

    /**
     * moveDir is the direction of the move that produced this node; the start node has null.
     */
    public record Node(class_2338 cell, class_2350 normal, class_2350 moveDir) {
        public boolean matches(class_2338 otherCell, class_2350 otherNormal) {
            return this.normal == otherNormal && this.cell.equals(otherCell);
        }
    }

    /**
     * Straight steps cost the same on floors and walls, while rolls and wraps cost more, so routes
     * prefer staying on one face.
     */
    private static final double COST_STRAIGHT_FLOOR = 1.0D;

    private static final double COST_STRAIGHT_CLING = 1.0D;

    private static final double COST_ROLL = 1.25D;

    private static final double COST_WRAP = 1.35D;

    /**
     * A weight above 1 inflates the heuristic: fewer expansions, but routes may cost more than the
     * cheapest.
     */
    private static final double HEURISTIC_WEIGHT = 1.2D;

    /**
     * Largest height above the goal from which a ceiling hang still counts as reaching it.
     */
    private static final int MAX_DROP = 8;

    /**
     * Packs the cell into a long via method_10063, so each (cell, normal) pair maps to one record.
     */
    private record Key(long cell, int normal) {
    }

    /**
     * Mutable search record: g, parent and moveDir are overwritten when a cheaper route arrives,
     * and closed marks it as expanded.
     */
    private static final class Rec {
        final class_2338 cell;
        final class_2350 normal;
        class_2350 moveDir;
        Rec parent;
        double g;
        boolean closed;

        Rec(class_2338 cell, class_2350 normal, class_2350 moveDir, Rec parent, double g) {
            this.cell = cell;
            this.normal = normal;
            this.moveDir = moveDir;
            this.parent = parent;
            this.g = g;
        }
    }

    /**
     * Carries g as it was when queued, so plan can spot entries made stale by a later, cheaper
     * update.
     */
    private record Open(Rec rec, double f, double g) {
    }

    /**
     * cost is the g of the last node. remaining is the unweighted Manhattan distance from that
     * node to the goal. NONE sets both to Double.MAX_VALUE.
     */
    public record Result(List<Node> path, boolean complete, double cost, double remaining) {
        public static final Result NONE = new Result(List.of(), false, Double.MAX_VALUE, Double.MAX_VALUE);

        /**
         * True as soon as any node's normal differs from field_11036, the normal that plan costs
         * as floor.
         */
        public boolean climbs() {
            for (Node n : this.path) {
                if (n.normal() != class_2350.field_11036) {
                    return true;
                }
            }
            return false;
        }
    }

    private SurfacePathfinder() {
    }

    public static List<Node> find(class_3218 level, class_2338 startCell, class_2350 startNormal,
            class_2338 goalCell, int maxExpansions) {
        return plan(level, startCell, startNormal, goalCell, maxExpansions).path();
    }

    public static Result plan(class_3218 level, class_2338 startCell, class_2350 startNormal,
            class_2338 goalCell, int maxExpansions) {
        // A cheaper route updates the existing record and queues a fresh entry instead of removing
        // the old one.
        Map<Key, Rec> recs = new HashMap<>();
        PriorityQueue<Open> open = new PriorityQueue<>(Comparator.comparingDouble(Open::f));

        Rec start = new Rec(startCell, startNormal, null, null, 0.0D);
        recs.put(key(start.cell, start.normal), start);
        open.add(new Open(start, heuristic(startCell, goalCell), 0.0D));

        // Tracks the expanded state with the lowest heuristic; strict < keeps the earlier one on
        // ties.
        Rec best = start;
        double bestH = heuristic(startCell, goalCell);
        boolean complete = false;
        int expanded = 0;

        while (!open.isEmpty() && expanded < maxExpansions) {
            Open entry = open.poll();
            Rec cur = entry.rec();
            // skip stale queue entries superseded by a cheaper route
            if (cur.closed || entry.g() > cur.g + 1e-9D) {
                continue;
            }
            cur.closed = true;
            // Only real expansions count toward maxExpansions; skipped stale entries do not.
            expanded++;

            double h = heuristic(cur.cell, goalCell);
            if (h < bestH) {
                bestH = h;
                best = cur;
            }

            if (reached(level, cur.cell, cur.normal, goalCell)) {
                best = cur;
                complete = true;
                break;
            }

            for (class_2350 t : class_2350.values()) {
                // Skipping the normal's axis leaves the four directions along the surface.
                if (t.method_10166() == cur.normal.method_10166()) {
                    continue;
                }
                class_2338 next = cur.cell.method_10093(t);
                if (manhattan(next, startCell) > MAX_DISTANCE) {
                    continue;
                }

                class_2338 nextCell;
                class_2350 nextNormal;
                double cost;
                // Example: on a floor, moving east into a solid block keeps the cell and sets the
                // normal to west, clinging to that block's west face.
                if (solid(level, next)) {
                    // blocked ahead: roll onto the blocking face, staying in the same cell
                    nextCell = cur.cell;
                    nextNormal = t.method_10153();
                    cost = COST_ROLL;
                } else if (passable(level, next)) {
                    // The block the walker would rest on after stepping into next.
                    class_2338 under = next.method_10093(cur.normal.method_10153());
                    if (solid(level, under)) {
                        // surface continues: step straight along it
                        nextCell = next;
                        nextNormal = cur.normal;
                        cost = cur.normal == class_2350.field_11036 ? COST_STRAIGHT_FLOOR : COST_STRAIGHT_CLING;
                    } else if (passable(level, under)) {
                        // surface ends: wrap around the outer edge
                        nextCell = under;
                        nextNormal = t;
                        cost = COST_WRAP;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }

                Key k = key(nextCell, nextNormal);
                double g = cur.g + cost;
                Rec existing = recs.get(k);
                if (existing == null) {
                    existing = new Rec(nextCell, nextNormal, t, cur, g);
                    recs.put(k, existing);
                } else if (g < existing.g - 1e-9D && !existing.closed) {
                    existing.g = g;
                    existing.parent = cur;
                    existing.moveDir = t;
                } else {
                    continue;
                }
                open.add(new Open(existing, g + heuristic(nextCell, goalCell), g));
            }
        }

        List<Node> path = new ArrayList<>();
        // Follows parents back from best and reverses the result, so the path begins at the start
        // node.
        for (Rec r = best; r != null; r = r.parent) {
            path.add(new Node(r.cell, r.normal, r.moveDir));
        }
        Collections.reverse(path);
        if (path.size() < 2) { // fewer than the start node plus one real move: no usable route
            return Result.NONE;
        }
        return new Result(path, complete, best.g, manhattan(best.cell, goalCell));
    }

    private static Key key(class_2338 cell, class_2350 normal) {
        return new Key(cell.method_10063(), normal.method_10146());
    }

    private static boolean reached(class_3218 level, class_2338 cell, class_2350 normal, class_2338 goal) {
        // Anything within 2 by method_10262 of the goal counts as reached.
        if (cell.method_10262(goal) <= 2.0D) {
            return true;
        }

        // hanging from a ceiling above the goal counts if the drop is clear
        if (normal != class_2350.field_11033) {
            return false;
        }

        // The hang must be 2 to 8 blocks above the goal and at most one block off on x and z.
        int above = cell.method_10264() - goal.method_10264();
        if (above < 2 || above > MAX_DROP
                || Math.abs(cell.method_10263() - goal.method_10263()) > 1
                || Math.abs(cell.method_10260() - goal.method_10260()) > 1) {
            return false;
        }

        // Checks every cell strictly between the two heights: cell y 70 and goal y 66 check 67, 68
        // and 69.
        for (int y = goal.method_10264() + 1; y < cell.method_10264(); y++) {
            if (!passable(level, new class_2338(cell.method_10263(), y, cell.method_10260()))) {
                return false;
            }
        }
        return true;
    }

    private static double heuristic(class_2338 cell, class_2338 goal) {
        return manhattan(cell, goal) * HEURISTIC_WEIGHT;
    }

    private static int manhattan(class_2338 a, class_2338 b) {
        return Math.abs(a.method_10263() - b.method_10263()) + Math.abs(a.method_10264() - b.method_10264())
                + Math.abs(a.method_10260() - b.method_10260());
    }

    private static boolean loaded(class_3218 level, class_2338 pos) {
        // Failing here makes solid and passable both false, so any move that probes this cell is
        // dropped.
        return !level.method_31601(pos.method_10264())
                && level.method_14178().method_12123(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    private static boolean solid(class_3218 level, class_2338 pos) {
        if (!loaded(level, pos)) {
            return false;
        }
        class_2680 state = level.method_8320(pos);
        return !state.method_26220(level, pos).method_1110();
    }

    private static boolean passable(class_3218 level, class_2338 pos) {
        if (!loaded(level, pos)) {
            return false;
        }
        class_2680 state = level.method_8320(pos);
        // Besides an empty shape, a passable cell needs method_15769 on its fluid state and must
        // not be any of four listed blocks; cells failing only these are neither solid nor
        // passable.
        return state.method_26220(level, pos).method_1110()
                && state.method_26227().method_15769()
                && !state.method_27852(class_2246.field_10036)
                && !state.method_27852(class_2246.field_22089)
                && !state.method_27852(class_2246.field_27879)
                && !state.method_27852(class_2246.field_16999);
    }
}
