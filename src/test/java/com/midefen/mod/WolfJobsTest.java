/*
 * Checks the wolf pack rallied when a player hits a wolf. The hit wolf howls, and wolves around it
 * join a pack that gets a 1.3 speed multiplier and ring slots 6 blocks from the player. The ring
 * then turns 0.05 radians a tick until the pack charges and dissolves, and after that howls are on
 * cooldown. Tests read state through WolfPackManager's static queries and count the recorded howl
 * sounds. scene() puts a fresh player at the origin before each test.
 */
package com.midefen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1493;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** W1: the wolf pack rallied by a player's hit. */
class WolfJobsTest extends GameTest {
    private class_3222 p;

    @BeforeEach
    void scene() {
        w.fill(-30, 63, -30, 30, 63, 30, class_2246.STONE);
        p = new class_3222(server, w);
        p.method_5808(0.5, 64, 0.5, 0, 0);
        p.method_5684(true);
        server.addPlayer(p);
    }

    private class_1493 wolf(double x, double z) {
        class_1493 e = new class_1493(w);
        e.method_5808(x, 64, z, 0, 0);
        w.method_8649(e);
        return e;
    }

    private long howls() {
        // Counts every howl recorded so far in the test, so it is a running total, not the howls
        // since the last hit.
        return w.sounds.stream().filter(e -> e[0] == ModSounds.WOLF_HOWL).count();
    }

    private static double speed(class_1493 e) {
        return e.method_5996(class_5134.field_23719).method_6194();
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    private static double angle(class_243 slot, class_3222 p) {
        // Angle of a slot around the player in the x-z plane, measured as atan2 of dz over dx.
        return Math.atan2(slot.field_1350 - p.method_23321(), slot.field_1352 - p.method_23317());
    }

    @Test
    void w1PackHowlsFormsCirclesChargesDissolvesAndCoolsDown() {
        // Three wolves between about 9 and 10 blocks out, in three different directions, all
        // within reach of the rally.
        List<class_1493> pack = List.of(wolf(9.5, 0.5), wolf(0.5, 9.5), wolf(-7.5, -6.5));
        p.method_6121(w, pack.get(0));
        Object[] howl = w.sounds.get(w.sounds.size() - 1);
        assertSame(ModSounds.WOLF_HOWL, howl[0]);
        assertSame(class_3419.field_15254, howl[1]);
        assertEquals(4.0f, howl[5]);
        WolfPackManager.Pack ring = WolfPackManager.packOf(pack.get(0));
        assertNotNull(ring);
        assertEquals(6.0, WolfPackManager.ringRadius(ring));
        for (class_1493 e : pack) {
            assertSame(ring, WolfPackManager.packOf(e));
            // The base speed of 0.3 times the pack multiplier 1.3 gives 0.39.
            assertEquals(0.3 * 1.3, speed(e), 1e-9);
            assertEquals(6.0, WolfPackManager.slotPosition(ring, e).method_1022(p.method_73189()), 1e-9);
        }
        int age = 0;
        while (!WolfPackManager.isCircling(ring) && age < 600) {
            server.tick();
            age++;
        }
        // The ring must lock somewhere between tick 20 and tick 100, while the wolves move to
        // their slots.
        assertTrue(age >= 20 && age < 100, "ring locked at " + age);
        double a = angle(WolfPackManager.slotPosition(ring, pack.get(1)), p);
        server.tick();
        double step = angle(WolfPackManager.slotPosition(ring, pack.get(1)), p) - a;
        // IEEEremainder folds the step into the range minus pi to pi, so crossing the atan2 seam
        // still reads as 0.05 rather than about 6.23.
        assertEquals(0.05, Math.abs(Math.IEEEremainder(step, 2 * Math.PI)), 1e-9);
        ticks(138);
        assertTrue(WolfPackManager.isForming(ring));
        // 138 ticks later the wolves are still within 2.5 of the 6-block radius. On the next tick
        // the pack dissolves and each wolf targets the player, still boosted.
        for (class_1493 e : pack) assertEquals(6.0, e.method_5739(p), 2.5, "circling " + e);
        server.tick();
        for (class_1493 e : pack) {
            assertNull(WolfPackManager.packOf(e));
            assertSame(p, e.method_5968());
            assertEquals(0.3 * 1.3, speed(e), 1e-9);
        }
        ticks(160);
        // 160 ticks after the charge began the boost is gone, and speed is back to 0.3.
        assertEquals(0.3, speed(pack.get(2)), 1e-9);
        ticks(390);
        p.method_6121(w, pack.get(1));
        // The total is still 1, so this hit did not howl and the cooldown is still running. Ten
        // ticks later the next hit howls.
        assertEquals(1, howls());
        ticks(10);
        p.method_6121(w, pack.get(1));
        assertEquals(2, howls());
    }

    @Test
    void w1TamedWolfDoesNothingAndALoneWolfHowlsWithAShortCooldown() {
        class_1493 tamed = wolf(5.5, 0.5), baby = wolf(-5.5, 0.5), lone = wolf(0.5, 6.5);
        tamed.setTamed(true);
        baby.setBaby(true);
        // Hitting a tamed wolf gives no howl at all.
        p.method_6121(w, tamed);
        assertEquals(0, howls());
        p.method_6121(w, lone);
        assertEquals(1, howls());
        // A lone wolf howls but forms no pack and gets no speed boost, since the tamed and baby
        // wolves do not join.
        assertNull(WolfPackManager.packOf(lone));
        assertEquals(0.3, speed(lone), 1e-9);
        ticks(90);
        p.method_6121(w, lone);
        // Still cooling 90 ticks after the first howl, and free again by 100, a far shorter
        // cooldown than a pack's.
        assertEquals(1, howls());
        ticks(10);
        p.method_6121(w, lone);
        assertEquals(2, howls());
    }
}
