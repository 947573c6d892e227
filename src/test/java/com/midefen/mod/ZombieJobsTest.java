/*
 * Drives four zombie behaviours tick by tick. A lunge goal winds up and leaps at a player kept 2.3
 * blocks ahead. A hit rallies a swarm onto a 5-block ring around the player before a charge. A
 * bite adds effects and sounds. A bite also caps the player's speed at the pace of the fastest
 * chasing zombie. Checks read each zombie's speed attribute, its running goals,
 * ZombieSwarmManager's static queries and the recorded sound list. Entities are created on the
 * stone floor that scene() lays before each test.
 */
package com.midefen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1642;
import net.minecraft.class_2246;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5134;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Z1-Z4: zombie lunge, swarm rally, bite and bite speed cap. */
class ZombieJobsTest extends GameTest {

    @BeforeEach
    void scene() {
        w.fill(-40, 63, -40, 40, 63, 40, class_2246.STONE);
    }

    private class_3222 player(double x, double z) {
        // Every player stands at y 64 facing yaw 90.
        return addPlayer(x, 64, z, 90, 0);
    }

    private class_1642 zombie(double x, double z) {
        class_1642 e = new class_1642(w);
        e.method_5808(x, 64, z, 0, 0);
        w.method_8649(e);
        return e;
    }

    private long sounds(class_3414 s) {
        return w.sounds.stream().filter(e -> e[0] == s).count();
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    private static double speed(class_1642 z) {
        return z.method_5996(class_5134.field_23719).method_6194();
    }

    private static boolean lunging(class_1642 z) {
        // Only running goals count, so a lunge goal that is registered but idle reads as false.
        return z.goalSelector().getRunningGoals().stream().anyMatch(g -> g instanceof ZombieLungeGoal);
    }

    /** Ticks with the player kept 2.3 ahead of the zombie until the lunge grunt; returns the ticks it took. */
    private int retreatUntilGrunt(class_1642 z, class_3222 p, int max) {
        // Grunts are counted relative to this starting total, so earlier grunts in the same test
        // do not end the loop.
        long before = sounds(class_3417.field_15088);
        for (int t = 1; t <= max; t++) {
            // The player is placed again before every tick, so the gap stays 2.3 even as the
            // zombie walks forward. The method returns -1 if max ticks pass without a grunt.
            p.method_5814(z.method_23317() + 2.3, 64, z.method_23321());
            server.tick();
            if (sounds(class_3417.field_15088) > before) return t;
        }
        return -1;
    }

    @Test
    void z1LungeWindsUpLaunchesAndCoolsDown() {
        class_1642 z = zombie(0.5, 0.5);
        class_3222 p = player(2.8, 0.5);
        p.method_5684(true);
        int t = retreatUntilGrunt(z, p, 100);
        // No grunt comes within the first 40 ticks, the grace period.
        assertTrue(t >= 40, "grace period, got " + t);
        // During the wind-up the zombie's speed is held at 0.
        assertEquals(0.0, speed(z), 1e-9);
        double y = z.method_23318(), x = z.method_23317();
        int windup = 0;
        while (z.method_23318() == y && windup < 30) {
            server.tick();
            windup++;
        }
        // Counts the ticks until the zombie's y first changes: 11 ticks of wind-up.
        assertEquals(11, windup);
        // The launch raises her 0.26 and moves her at least 0.17 along +x, toward the player.
        assertEquals(0.26, z.method_23318() - y, 1e-9);
        assertTrue(z.method_23317() - x >= 0.17 - 1e-9);
        // Waits, for at most 40 ticks, until the goal has ended and the zombie is back on the
        // ground.
        for (int i = 0; i < 40 && (lunging(z) || !z.method_24828()); i++) server.tick();
        assertFalse(lunging(z));
        assertEquals(0.23, speed(z), 1e-9);
        // The next 90 ticks bring no grunt, which is the cooldown, and the 100 after that bring
        // one.
        assertEquals(-1, retreatUntilGrunt(z, p, 90));
        assertTrue(retreatUntilGrunt(z, p, 100) > 0);
    }

    @Test
    void z1TargetLeavingTheBandCancelsTheLunge() {
        class_1642 z = zombie(0.5, 0.5);
        class_3222 p = player(2.8, 0.5);
        assertTrue(retreatUntilGrunt(z, p, 100) > 0);
        // At 3.6 the player is outside the band, so within 3 ticks the lunge is cancelled and
        // speed returns to 0.23.
        p.method_5814(z.method_23317() + 3.6, 64, z.method_23321());
        ticks(3);
        assertFalse(lunging(z));
        assertEquals(0.23, speed(z), 1e-9);
        for (int i = 0; i < 20; i++) {
            server.tick();
            // Across 20 ticks she never leaves the ground, so the cancelled lunge never launched.
            assertTrue(z.method_23318() < 64.01);
        }
    }

    @Test
    void z2SwarmRalliesFormsChargesDissolvesAndCoolsDown() {
        class_3222 p = player(0.5, 0.5);
        p.method_5684(true);
        class_1642 hit = zombie(3.0, 0.5);
        List<class_1642> far = List.of(zombie(10.5, 0.5), zombie(0.5, 12.5), zombie(-9.5, -6.5));
        p.method_6121(w, hit);
        // Four cries, one for each zombie present, including the one that was hit.
        assertEquals(4, sounds(class_3417.field_15174));
        // The hit zombie is not part of the swarm; only the three far zombies get slots.
        assertNull(ZombieSwarmManager.swarmOf(hit));
        ZombieSwarmManager.Swarm swarm = ZombieSwarmManager.swarmOf(far.get(0));
        assertNotNull(swarm);
        // Base angle of the farthest zombie: the one at (-9.5, -6.5) seen from the player at (0.5,
        // 0.5) gives the offset (-10, -7).
        double b = Math.atan2(-7, -10);
        for (int i = 0; i < 3; i++) {
            // Index (i + 2) % 3 visits far[2], far[0], far[1]. This pairs far[2] with the base
            // angle b, and the other two with b + 120 and b + 240 degrees on the 5-block ring.
            class_1642 z = far.get((i + 2) % 3);
            assertSame(swarm, ZombieSwarmManager.swarmOf(z));
            assertSame(p, z.method_5968());
            assertEquals(0.23 * 1.35, speed(z), 1e-9);
            double a = b + i * 2 * Math.PI / 3;
            assertEquals(0, ZombieSwarmManager.slotPosition(swarm, z).method_1022(
                    p.method_73189().method_1031(5 * Math.cos(a), 0, 5 * Math.sin(a))), 1e-9);
        }
        int age = 0;
        while (ZombieSwarmManager.isForming(swarm) && age < 200) {
            server.tick();
            age++;
        }
        // Forming ends between tick 20 and tick 120, once the zombies are ready, not at a fixed
        // age.
        assertTrue(age >= 20 && age < 120, "formed by readiness, age " + age);
        for (class_1642 z : far) {
            assertTrue(Math.abs(z.method_5739(p) - 5) < 1.5, z + " on the ring");
            // Once the ring forms, the far zombies leave the swarm but keep the 1.35 speed
            // multiplier.
            assertNull(ZombieSwarmManager.swarmOf(z));
            assertEquals(0.23 * 1.35, speed(z), 1e-9);
        }
        int charge = 0;
        while (speed(hit) != 0.23 && charge < 200) {
            server.tick();
            charge++;
        }
        // The hit zombie's speed differs from 0.23 for exactly 100 ticks of the charge.
        assertEquals(100, charge);
        ticks(199);
        long cries = sounds(class_3417.field_15174);
        p.method_6121(w, hit);
        // 199 ticks later, hitting the same zombie rallies nothing. One tick after that, a hit on
        // far[0] gives four new cries.
        assertEquals(cries, sounds(class_3417.field_15174));
        server.tick();
        p.method_6121(w, far.get(0));
        assertEquals(cries + 4, sounds(class_3417.field_15174));
    }

    @Test
    void z2LoneZombieStartsNoSwarmAndNoCooldown() {
        class_3222 p = player(0.5, 0.5);
        class_1642 lone = zombie(3.0, 0.5);
        p.method_6121(w, lone);
        // One zombie alone gives no cry and no boost, and it starts no cooldown.
        assertEquals(0, sounds(class_3417.field_15174));
        assertEquals(0.23, speed(lone), 1e-9);
        class_1642 other = zombie(-8.5, 0.5);
        p.method_6121(w, other);
        // Once a second zombie exists, the hit rallies both: two cries, and the lone zombie is now
        // boosted too.
        assertEquals(2, sounds(class_3417.field_15174));
        assertEquals(0.23 * 1.35, speed(lone), 1e-9);
    }

    @Test
    void z3BiteSlowsStarvesAndSounds() {
        class_3222 p = player(1.5, 0.5);
        class_1642 z = zombie(0.5, 0.5);
        assertTrue(z.method_6121(w, p));
        // The bite gives one effect for 160 ticks at amplifier 0 and another for 300 ticks.
        assertEquals(160, p.method_6112(class_1294.field_5909).method_5584());
        assertEquals(0, p.method_6112(class_1294.field_5909).method_5578());
        assertEquals(300, p.method_6112(class_1294.field_5903).method_5584());
        List<Object[]> bites = w.sounds.stream().filter(e -> e[0] == class_3417.field_20614.comp_349()).toList();
        // The bite plays its sound twice, and the two entries differ in the fields at index 5 and
        // index 6.
        assertEquals(2, bites.size());
        assertEquals(1.0f, bites.get(0)[5]);
        assertEquals(0.8f, bites.get(1)[5]);
        assertEquals(0.2f, (float) bites.get(0)[6] - (float) bites.get(1)[6], 1e-6);
        assertEquals(1.5, bites.get(0)[2]);

        class_3222 creative = player(-1.5, 0.5);
        creative.setCreative(true);
        // A creative player is not bitten. No effects are added, and the bite sound count stays at
        // 2.
        assertFalse(z.method_6121(w, creative));
        assertFalse(creative.method_6059(class_1294.field_5909) || creative.method_6059(class_1294.field_5903));
        assertEquals(2, sounds(class_3417.field_20614.comp_349()));
    }

    private static final class_2960 CAP = class_2960.method_60655("midefen", "zombie_bite_cap");

    @Test
    void z4BiteCapsPlayerSpeedToTheFastestChaserUntilExpiry() {
        class_3222 p = player(0.5, 0.5);
        class_1642 still = zombie(3.5, 0.5);
        still.method_5977(true);
        // A zombie that is targeting the player but not moving does the biting, so any cap must
        // come from someone else.
        still.method_5980(p);
        p.method_5996(class_5134.field_23718).method_6192(1.0);
        class_1642 chaser = zombie(-30.5, 0.5);
        // Ticks until the far zombie targets the player, then 20 more so it is running at full
        // pace.
        for (int i = 0; i < 400 && chaser.method_5968() != p; i++) server.tick();
        ticks(20);
        assertTrue(still.method_6121(w, p));
        ticks(60);
        // The chaser's per-tick movement along x, its current x minus its previous x.
        double pace = chaser.method_23317() - chaser.field_6014;
        assertTrue(pace > 0.03, "chaser pace " + pace);
        assertTrue(p.method_5996(class_5134.field_23719).method_6196(CAP));
        // The capped speed must be within 2 percent of pace divided by 2.1585.
        assertEquals(pace / 2.1585, p.method_5996(class_5134.field_23719).method_6194(), 0.02 * pace);
        ticks(99);
        assertTrue(p.method_5996(class_5134.field_23719).method_6196(CAP));
        server.tick();
        // The cap lasts 60 + 99 = 159 ticks after the bite and is gone on tick 160.
        assertFalse(p.method_5996(class_5134.field_23719).method_6196(CAP));
    }

    @Test
    void z4NoMovingChaserNoCap() {
        class_3222 p = player(0.5, 0.5);
        class_1642 still = zombie(3.5, 0.5);
        still.method_5977(true);
        still.method_5980(p);
        assertTrue(still.method_6121(w, p));
        ticks(30);
        // With no zombie moving toward the player there is no pace to match, so no cap is added.
        assertFalse(p.method_5996(class_5134.field_23719).method_6196(CAP));
    }
}
