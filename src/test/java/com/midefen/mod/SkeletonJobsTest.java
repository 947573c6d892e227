/*
 * Drives a skeleton against a server player on a stone floor, tick by tick, and checks the kite
 * goal that takes over its behavior. The goal covers the BOOST and FLEE speed modifiers, backing
 * off to a held distance, chasing when the player leaves and giving up far away. The tests also
 * cover avoiding lava and deep drops behind it, hopping and leaping while retreating, the shot
 * interval and a wall blocking shots. Each test gets a fresh server from GameTest, with the floor
 * laid before spawn is called.
 */
package com.midefen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1267;
import net.minecraft.class_1297;
import net.minecraft.class_1613;
import net.minecraft.class_1665;
import net.minecraft.class_2246;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** K1 skeleton kite and K2 skeleton shots, with the hazard, sight and difficulty rules they rest on. */
class SkeletonJobsTest extends GameTest {
    private static final class_2960 BOOST = class_2960.method_60655("midefen", "skeleton_kite_speed_boost");
    private static final class_2960 FLEE = class_2960.method_60655("midefen", "skeleton_flee_speed_boost");
    private static final int PARITY = 0;
    private class_3222 p;
    private class_1613 sk;

    @BeforeEach
    void scene() {
        w.fill(-40, 63, -40, 40, 63, 40, class_2246.STONE);
    }

    /** Skeleton at the origin facing +x, the player dx along +x; ticks until the kite goal runs. */
    private void spawn(double dx) {
        p = addPlayer(0.5 + dx, 64, 0.5, 90, 0);
        sk = new class_1613(w);
        // The AI's alternate-tick phase follows the id: keep it the same whatever ran before.
        if (sk.method_5628() % 2 != PARITY) sk = new class_1613(w);
        sk.method_59922().method_43052(3L);
        sk.method_5808(0.5, 64, 0.5, -90, 0);
        w.method_8649(sk);
        // Up to 100 ticks are allowed for the goal to start; the assert after the loop fails the
        // test if it never did.
        for (int i = 0; i < 100 && !kiting(); i++) server.tick();
        assertTrue(kiting());
    }

    private boolean kiting() {
        return sk.goalSelector().getRunningGoals().stream().anyMatch(g -> g instanceof SkeletonKiteGoal);
    }

    private boolean has(class_2960 id) {
        return sk.method_5996(class_5134.field_23719).method_6196(id);
    }

    /** Ticks until an arrow that was not there before appears (at most max ticks); returns the ticks taken. */
    private int untilNewArrow(int max) {
        List<class_1297> before = arrows();
        int t = 0;
        // The loop ends as soon as any arrow exists that was not in the earlier list, and removed
        // arrows do not end it; when none appears the result equals max, so 50 from
        // untilNewArrow(50) means no shot at all.
        while (t < max && before.containsAll(arrows())) {
            server.tick();
            t++;
        }
        return t;
    }

    private List<class_1297> arrows() {
        return w.getEntities().stream().filter(e -> e instanceof class_1665).toList();
    }

    private double dist() {
        return Math.sqrt(sk.method_5858(p));
    }

    @Test
    void k1KiteReplacesBowAndMeleeBacksOffHoldsChasesWithModifiers() {
        spawn(5);
        // The goal list holds a single entry at priority 2, so none of the skeleton's earlier
        // goals remain beside the kite goal.
        assertEquals(1, sk.goalSelector().getGoals().size());
        assertEquals(2, sk.goalSelector().getGoals().get(0).priority);
        assertTrue(has(BOOST));
        for (int t = 0; t < 30; t++) {
            server.tick();
            assertTrue(has(FLEE));
        }
        assertTrue(dist() > 9);
        for (int t = 0; t < 20; t++) server.tick();
        assertFalse(has(FLEE));
        double held = sk.method_23317();
        // Fleeing has ended and the skeleton holds between 10.5 and 13 blocks away; one more tick
        // moves it less than 0.01 in x.
        assertTrue(dist() > 10.5 && dist() < 13, "held at " + dist());
        server.tick();
        assertEquals(held, sk.method_23317(), 0.01);
        // With the player 20 past the held spot it chases, gaining over 3 blocks in x within 20
        // ticks; 50 blocks away ends the goal within 4 ticks and removes BOOST.
        p.method_5814(held + 20, 64, 0.5);
        for (int t = 0; t < 20; t++) server.tick();
        assertTrue(sk.method_23317() > held + 3);
        p.method_5814(sk.method_23317() + 50, 64, 0.5);
        for (int t = 0; t < 4; t++) server.tick();
        assertFalse(kiting());
        assertFalse(has(BOOST));
    }

    @Test
    void k1LavaBehindIsNotBackedIntoSidestepsInstead() {
        // Lava covers the floor for x up to -1, right behind the skeleton, so x must stay above
        // 0.3 and the skeleton never in lava; it has to gain distance by moving over 5 in z.
        w.fill(-30, 63, -30, -1, 63, 30, class_2246.LAVA);
        spawn(5);
        for (int t = 0; t < 60; t++) {
            server.tick();
            assertTrue(sk.method_23317() > 0.3 && !sk.method_5771());
        }
        assertTrue(Math.abs(sk.method_23321() - 0.5) > 5 && dist() > 8);
    }

    @Test
    void k1DropDeeperThanTheScanBehindIsNotBackedOffOf() {
        // The floor is removed for x up to -4, leaving a drop behind; y must never go below 64
        // while it retreats.
        w.fill(-40, 63, -40, -4, 63, 40, class_2246.field_10124);
        spawn(5);
        for (int t = 0; t < 60; t++) {
            server.tick();
            assertTrue(sk.method_23318() >= 64, "fell at x " + sk.method_23317());
        }
    }

    @Test
    void k1HopsABlockAndLeapsAGapWhenRetreating() {
        // A one-block step at x = -2 and a two-wide gap at x -6..-5: a peak y above 65 shows the
        // hop, and x below -5.5 with y never under 64 shows the gap was crossed.
        w.fill(-2, 64, -5, -2, 64, 5, class_2246.STONE);
        w.fill(-6, 63, -5, -5, 63, 5, class_2246.field_10124);
        spawn(5);
        double top = 0;
        for (int t = 0; t < 60; t++) {
            server.tick();
            top = Math.max(top, sk.method_23318());
            assertTrue(sk.method_23318() >= 64);
        }
        assertTrue(top > 65 && sk.method_23317() < -5.5, "top " + top + " x " + sk.method_23317());
    }

    @Test
    void k2ShootsEverySixtyTicksArrowFliesAndHits() {
        spawn(12);
        // The second count starts after the extra tick taken for the velocity check, so its 59
        // makes a gap of 1 + 59 = 60 ticks between shots.
        assertEquals(59, untilNewArrow(100));
        class_1665 a = (class_1665) arrows().get(0);
        assertSame(sk, a.method_24921());
        double vy = a.method_18798().field_1351;
        server.tick();
        // After one tick the arrow's vertical speed has dropped and it is more than a block ahead
        // of the skeleton in x.
        assertTrue(a.method_18798().field_1351 < vy && a.method_23317() > sk.method_23317() + 1);
        assertEquals(60 - 1, untilNewArrow(100));
    }

    @Test
    void k2WallBlocksShotAndHardIntervalIsForty() {
        // With this difficulty the first shot comes after 39 ticks and unblocked shots 40 apart.
        w.setDifficulty(class_1267.field_5807);
        spawn(12);
        assertEquals(39, untilNewArrow(100));
        // A wall 4 high at x = 6 between them stops every shot for 50 ticks, yet the player stays
        // the target.
        w.fill(6, 64, -5, 6, 67, 5, class_2246.STONE);
        assertEquals(50, untilNewArrow(50));
        assertSame(p, sk.method_5968());
        w.fill(6, 64, -5, 6, 67, 5, class_2246.field_10124);
        assertEquals(40, untilNewArrow(100));
    }
}
