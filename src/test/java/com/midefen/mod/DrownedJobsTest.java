/*
 * Before each test a stone floor is laid at y 49 from x -20 to 40 and water is filled at x
 * -20..20, y 50..70, which leaves dry ground east of x 20. Some tests add a stone ledge at y 59 in
 * that dry strip or extend the water further east. The tests drive ticks and then check the
 * world's recorded sounds, drowned attribute values and positions, and the static state that
 * DrownedSwarmManager and DrownedGrabManager keep for each entity. Several drowned are given fixed
 * seeds before a hit or dash, so the outcomes repeat from run to run.
 */
package com.midefen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1551;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_4050;
import net.minecraft.class_5134;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** D1-D4: riptide dash, underwater swarm, grab and swim pose, in a pool of water (y 50-70). */
class DrownedJobsTest extends GameTest {

    @BeforeEach
    void scene() {
        w.fill(-20, 49, -20, 40, 49, 20, class_2246.STONE);
        w.fill(-20, 50, -20, 20, 70, 20, class_2246.WATER);
    }

    private class_3222 player(double x, double y, double z) {
        return addPlayer(x, y, z, 0, 0);
    }

    private class_1551 drowned(double x, double y, double z) {
        class_1551 d = new class_1551(w);
        d.method_5808(x, y, z, 0, 0);
        w.method_8649(d);
        return d;
    }

    /**
     * The count covers every sound recorded since the world was created, so later asserts check
     * running totals and not per-step counts.
     */
    private long sounds(class_3414 s) {
        return w.sounds.stream().filter(e -> e[0] == s).count();
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    private static double speed(class_1551 d) {
        // The attribute value read here is compared with the base 0.23 and the boosted 0.23 × 1.35
        // in d2.
        return d.method_5996(class_5134.field_23719).method_6194();
    }

    private boolean dashGoalRunning(class_1551 d) {
        return d.goalSelector().getRunningGoals().stream().anyMatch(g -> g instanceof DrownedRiptideGoal);
    }

    /** Ticks with the player kept 10 blocks ahead of the drowned until the dash goal runs. */
    private int retreat(class_1551 d, class_3222 p, int max) {
        // Each tick the player is first teleported 10 blocks along +x from the drowned at its
        // height and z, so the gap stays fixed while it chases. The loop returns the 1-based tick
        // on which a DrownedRiptideGoal is first running, or -1 if none starts within max ticks.
        for (int t = 1; t <= max; t++) {
            p.method_5814(d.method_23317() + 10, d.method_23318(), d.method_23321());
            server.tick();
            if (dashGoalRunning(d)) return t;
        }
        return -1;
    }

    /** The player stands still {@code ahead} blocks away, so the hit lands on either goal-tick parity. */
    @ParameterizedTest
    @ValueSource(doubles = {10, 7})
    void d1RiptideDashHitsOnceAndCoolsDown(double ahead) {
        class_1551 d = drowned(0.5, 60, 0.5);
        // A field_8547 item in the main hand is the only setup difference from d1NoTridentNoDash,
        // which expects no dash at all.
        d.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8547));
        d.method_59922().method_43052(3);
        class_3222 p = player(10.5, 60, 0.5);
        // The extra water from x 20 to 90 keeps the drowned in water while retreat draws it east
        // for hundreds of ticks.
        w.fill(20, 50, -12, 90, 70, 12, class_2246.WATER);
        // The dash goal has to start, and it must not start during the first 60 ticks.
        assertTrue(retreat(d, p, 600) > 60);
        // From here on the player stays put at `ahead` blocks, and the 10 and 7 cases make the hit
        // land on different goal-tick parities.
        p.method_5814(d.method_23317() + ahead, d.method_23318(), d.method_23321());
        // windup starts at 1 and ends on the tick where method_6123 turns true. A value of 8
        // therefore means seven ticks of windup, and x holds the position from just before that
        // tick.
        int windup = 1;
        double x = d.method_23317();
        while (!d.method_6123() && windup < 20) {
            x = d.method_23317();
            server.tick();
            windup++;
        }
        assertEquals(8, windup);
        assertEquals(1, sounds(class_3417.field_14717.comp_349()));
        // On the tick method_6123 turns on, the drowned moves exactly 3.0 blocks along x.
        assertEquals(3.0, d.method_23317() - x, 0.01);
        for (int i = 0; i < 5 && d.method_6123(); i++) server.tick();
        assertFalse(d.method_6123());
        // A single hit brings the player to 12, and each dash sound is heard exactly once.
        assertEquals(12f, p.method_6032());
        assertEquals(1, sounds(class_3417.field_15213));
        // For as long as the goal keeps running after the hit, method_6123 must stay off, so one
        // dash never strikes twice.
        for (int i = 0; i < 40 && dashGoalRunning(d); i++) {
            server.tick();
            assertFalse(d.method_6123());
        }
        assertEquals(1, sounds(class_3417.field_14717.comp_349()));
        assertEquals(1, sounds(class_3417.field_15213));
        // After method_5684(true) on the player, the goal must not start again for 290 ticks.
        p.method_5684(true);
        assertEquals(-1, retreat(d, p, 290));
    }

    @Test
    void d1NoTridentNoDash() {
        class_1551 d = drowned(0.5, 60, 0.5);
        d.method_59922().method_43052(3);
        class_3222 p = player(10.5, 60, 0.5);
        w.fill(20, 50, -12, 90, 70, 12, class_2246.WATER);
        assertEquals(-1, retreat(d, p, 400));
        // Without the item the drowned is still in water and targets the player, but it never
        // dashes.
        assertTrue(d.method_5799() && d.method_5968() == p);
        assertEquals(0, sounds(class_3417.field_14717.comp_349()));
    }

    @Test
    void d2UnderwaterSwarmTakesShellSlotsAndChargesWhenThePlayerLeavesWater() {
        // This ledge at x 30..40 is outside the water, so a player moved onto it at y 60 is dry.
        w.fill(30, 59, -5, 40, 59, 5, class_2246.STONE);
        class_3222 p = player(0.5, 60, 0.5);
        p.method_5684(true);
        class_1551 hit = drowned(3.0, 60, 0.5);
        List<class_1551> far = List.of(drowned(10.5, 60, 0.5), drowned(0.5, 60, 12.5), drowned(-9.5, 60, -6.5));
        server.tick();
        // The hit lands on the drowned 2.5 blocks away. The other three, about 10 to 12 blocks
        // off, join one swarm, and the hit one is left out of it.
        p.method_6121(w, hit);
        assertEquals(4, sounds(class_3417.field_14980));
        assertNull(DrownedSwarmManager.swarmOf(hit));
        DrownedSwarmManager.Swarm swarm = DrownedSwarmManager.swarmOf(far.get(0));
        assertNotNull(swarm);
        // Slot i is held by far.get((i + 2) % 3), so slot 0 goes to the drowned at offset (-10,
        // -7) from the player, whose bearing atan2(-7, -10) is the base angle b. Slots are 120
        // degrees apart, at elevations -0.5, 0 and 0.5 rad, on a sphere of radius 5 around the
        // player's mid-height.
        double b = Math.atan2(-7, -10);
        class_243 centre = p.method_73189().method_1031(0, p.method_17682() * 0.5, 0);
        for (int i = 0; i < 3; i++) {
            class_1551 d = far.get((i + 2) % 3);
            assertSame(swarm, DrownedSwarmManager.swarmOf(d));
            // Every swarm member runs at 1.35 times the base value 0.23.
            assertEquals(0.23 * 1.35, speed(d), 1e-9);
            double a = b + i * 2 * Math.PI / 3, e = (i - 1) * 0.5;
            class_243 want = centre.method_1031(5 * Math.cos(e) * Math.cos(a), 5 * Math.sin(e), 5 * Math.cos(e) * Math.sin(a));
            assertEquals(0, DrownedSwarmManager.slotPosition(swarm, d, 1.0).method_1022(want), 1e-9);
        }
        class_1551 low = far.get(2);
        double before = low.method_5707(DrownedSwarmManager.slotPosition(swarm, low, 1.0));
        ticks(10);
        // In ten ticks the method_5707 value to its slot must drop by more than 4, which shows the
        // member is actually moving toward its slot.
        assertTrue(low.method_5707(DrownedSwarmManager.slotPosition(swarm, low, 1.0)) < before - 4);
        assertTrue(DrownedSwarmManager.isForming(swarm));

        // Putting the player on the dry ledge breaks up the swarm after one tick, and every former
        // member then targets the player directly.
        p.method_5814(35.5, 60, 0.5);
        server.tick();
        assertFalse(DrownedSwarmManager.isForming(swarm));
        for (class_1551 d : far) {
            assertNull(DrownedSwarmManager.swarmOf(d));
            assertSame(p, d.method_5968());
        }
        // The boost lasts through the leave tick plus 119 more, 120 in all, and drops back to 0.23
        // on the next tick.
        ticks(119);
        assertEquals(0.23 * 1.35, speed(low), 1e-9);
        server.tick();
        assertEquals(0.23, speed(low), 1e-9);
    }

    private boolean bite(class_1551 d, class_3222 p, long seed) {
        // Reseeding right before method_6121 makes the grab roll the same for every bite.
        d.method_59922().method_43052(seed);
        return d.method_6121(w, p);
    }

    @Test
    void d3GrabPullsDrainsReleasesByDamageDistanceOrTimeThenCoolsDown() {
        // Three grabs run side by side. deep is mid-water; floor and hurt sit at the pool bottom,
        // with stone at x 3 right behind their players at x 2.5.
        class_1551 deep = drowned(0.5, 60, 0.5), floor = drowned(0.5, 50, 10.5), hurt = drowned(0.5, 50, -10.5);
        class_3222 p = player(2.5, 60, 0.5), q = player(2.5, 50, 10.5), r = player(2.5, 50, -10.5);
        for (class_1551 d : List.of(deep, floor, hurt)) d.method_5977(true);
        w.fill(3, 50, 9, 3, 52, 12, class_2246.STONE);
        w.fill(3, 50, -12, 3, 52, -9, class_2246.STONE);
        server.tick();
        double y0 = p.method_23318();
        assertTrue(bite(deep, p, 1) && bite(floor, q, 1) && bite(hurt, r, 1));
        assertTrue(DrownedGrabManager.isGrabbed(p) && DrownedGrabManager.isGrabbing(floor));
        assertEquals(3, sounds(class_3417.field_14980));
        assertEquals(3, sounds(class_3417.field_14810));
        // hurt is damaged two ticks after the bite and r is still held three ticks later, so
        // damage this early does not release the grab.
        ticks(2);
        hurt.method_64397(w, w.method_48963().generic(), 1f);
        ticks(3);
        assertTrue(DrownedGrabManager.isGrabbed(r), "grace");
        // Over five ticks p must drop more than 5 × 0.22 and lose at least 35 air from 300, and it
        // must be pulled more than 0.3 along -x toward deep.
        assertTrue(y0 - p.method_23318() > 5 * 0.22, "pulled down");
        assertTrue(p.method_5669() <= 300 - 5 * 6 - 5);
        assertTrue(p.method_23317() < 2.5 - 0.3, "drawn in");
        ticks(7);
        // A second hit at 13 ticks after the bite frees r on that same tick.
        hurt.method_64397(w, w.method_48963().generic(), 1f);
        server.tick();
        assertFalse(DrownedGrabManager.isGrabbed(r));
        // 13 is the number of ticks since the bite: 2 + 3 + 7 + 1.
        int held = 13;
        while (DrownedGrabManager.isGrabbed(p)) {
            server.tick();
            held++;
        }
        // p is let go before 30 ticks, once method_5858 between deep and p goes above 9.
        assertTrue(held < 30 && deep.method_5858(p) > 9, "released when too far, after " + held);
        while (DrownedGrabManager.isGrabbed(q) && held < 60) {
            server.tick();
            held++;
        }
        // q is blocked by the floor and the wall, so only the 30-tick limit releases it, and it
        // stays at y 50.0. The six field_14810 sounds are three on grab and three on release.
        assertEquals(30, held);
        assertEquals(50.0, q.method_23318(), 1e-9);
        assertEquals(6, sounds(class_3417.field_14810));
        // A bite 149 ticks after q's release still hits but does not grab, and one at 160 ticks
        // grabs again, so the cooldown ends somewhere in between.
        ticks(149);
        assertTrue(bite(floor, q, 1));
        assertFalse(DrownedGrabManager.isGrabbed(q));
        ticks(11);
        assertTrue(bite(floor, q, 1));
        assertTrue(DrownedGrabManager.isGrabbed(q));
    }

    @Test
    void d3NoGrabOfACreativeOrDryPlayer() {
        w.fill(30, 59, -5, 40, 59, 5, class_2246.STONE);
        class_1551 wet = drowned(0.5, 60, 0.5), dry = drowned(33.5, 60, 0.5);
        class_3222 creative = player(1.5, 60, 0.5), p = player(34.5, 60, 0.5);
        creative.setCreative(true);
        dry.method_5977(true);
        server.tick();
        // The bite on the creative player reports false. The dry player on the ledge is hit but
        // not grabbed, and neither case plays field_14810.
        assertFalse(bite(wet, creative, 1));
        assertTrue(bite(dry, p, 1));
        assertFalse(DrownedGrabManager.isGrabbed(creative) || DrownedGrabManager.isGrabbed(p));
        assertEquals(0, sounds(class_3417.field_14810));
    }

    @Test
    void d4SwimPoseFollowsTravel() {
        class_1551 d = drowned(0.5, 55, 0.5);
        // With yaw 90 and velocity (0, 0.3, 0.3), one tick must set pose field_18079. Pitch is set
        // to 0.3 of the travel pitch, which would be -13.5 if the velocity stayed (0, 0.3, 0.3).
        // Yaw moves 35% of the way from 90 toward 0, ending at 58.5.
        d.method_36456(90);
        d.method_18800(0, 0.3, 0.3);
        server.tick();
        class_243 v = d.method_18798();
        assertTrue(d.method_5681());
        assertSame(class_4050.field_18079, d.method_18376());
        double travelPitch = -Math.toDegrees(Math.atan2(v.field_1351, Math.hypot(v.field_1352, v.field_1350)));
        assertEquals(0.3 * travelPitch, d.method_36455(), 1e-3);
        assertEquals(90 - 0.35 * 90, d.method_36454(), 1e-3);
    }
}
