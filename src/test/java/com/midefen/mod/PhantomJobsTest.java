package com.midefen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1593;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.junit.jupiter.api.Test;

/** H1 phantom dive: start rules, windup, lock, dive, hit or miss, recovery and cooldown. */
class PhantomJobsTest extends GameTest {
    private class_1593 ph;
    private class_3222 p;

    /** Phantom at y 72 (seed 3: its first 1-in-20 start roll succeeds); player dx away on a floor. */
    private void scene(double dx) {
        stopServer();
        newServer();
        w.fill(-30, 63, -30, 30, 63, 30, class_2246.STONE);
        ph = new class_1593(w);
        ph.method_59922().method_43052(3L);
        ph.method_5808(0.5, 72, 0.5, 0, 0);
        w.method_8649(ph);
        p = addPlayer(0.5 + dx, 64, 0.5, 0, 0);
    }

    private PhantomUltimateState st() {
        return (PhantomUltimateState) ph;
    }

    /** Ticks until the forced velocity no longer has dive speed 1.6, returning how many dive ticks ran. */
    private int diveToItsEnd() {
        int dive = 0;
        for (int t = 0; t < 100; t++) {
            server.tick();
            class_243 v = st().midefen$getForcedVelocity();
            if (v != null && Math.abs(v.method_1033() - 1.6) < 1e-9) dive++;
            else if (dive > 0) return dive;
        }
        throw new AssertionError("no dive");
    }

    /** Ticks until the dive stops; returns the ticks it took. */
    private int ticksToStop() {
        int t = 0;
        while (st().midefen$isUltimating()) {
            server.tick();
            p.method_6033(20f);
            t++;
        }
        return t;
    }

    @Test
    void h1DiveClimbsLocksDivesHitsForNineWithKnockbackThenRecovers() {
        scene(12);
        ph.method_5814(0.5, 69, 0.5);
        server.tick();
        assertTrue(st().midefen$isUltimating());
        assertEquals(p, st().midefen$getUltimateTarget());
        for (int t = 0; t < 24; t++) server.tick();
        // Windup climbed toward 8 above the player; the lock then recoils slowly against the dive.
        assertTrue(ph.method_23318() > 71, "y " + ph.method_23318());
        class_243 lock = st().midefen$getForcedVelocity();
        assertEquals(0.04, lock.method_1033(), 1e-9);
        assertTrue(lock.field_1352 < 0 && lock.field_1351 > 0, lock.toString());
        assertTrue(diveToItsEnd() >= 5);
        assertEquals(11f, p.method_6032());
        assertTrue(p.method_18798().field_1352 > 0.3, p.method_18798().toString());
        // Hit: recovery keeps 0.2 of the dive forward plus a 0.09 rise, decaying for 20 ticks.
        class_243 rec = st().midefen$getForcedVelocity();
        assertEquals(0.09 - 0.2 * lock.field_1351 / 0.04, rec.field_1351, 1e-9);
        int stop = ticksToStop();
        assertTrue(stop == 21 || stop == 22, stop + " (stop waits for a full selector update)");
        assertEquals(null, st().midefen$getForcedVelocity());
    }

    @Test
    void h1NoStartForAPlayerCloserThanFive() {
        scene(2);
        ph.method_5814(0.5, 67, 0.5);
        server.tick();
        assertFalse(st().midefen$isUltimating());
    }

    @Test
    void h1MissAndCrashRecoverLongerThenCoolDown() {
        for (boolean air : new boolean[]{false, true}) {
            scene(12);
            if (air) {
                w.fill(-30, 63, -30, 30, 63, 30, class_2246.field_10124);
                p.method_5875(true);
            }
            for (int t = 0; t < 30; t++) server.tick();
            p.method_5808(-11.5, 64, 0.5, 0, 0);
            int sounds = w.sounds.size();
            diveToItsEnd();
            assertEquals(20f, p.method_6032());
            class_243 rec = st().midefen$getForcedVelocity();
            // Crash into the floor: no forward speed and a crash cry; a miss (no floor, floating player) keeps 0.7 forward.
            assertEquals(air ? 0.7 : 0.0, rec.method_1020(new class_243(0, 0.09, 0)).method_1033(), 1e-9, rec.toString());
            assertEquals(!air, w.sounds.subList(sounds, w.sounds.size()).stream()
                    .anyMatch(x -> x[0] == class_3417.field_15149 && (float) x[5] == 2f));
            int stop = ticksToStop();
            assertTrue(stop == 46 || stop == 47, stop + "");
            long ready = st().midefen$getUltimateReadyTime(), now = w.method_75260();
            assertTrue(ready >= now + 300 && ready < now + 400, ready - now + "");
        }
        while (w.method_75260() < st().midefen$getUltimateReadyTime()) {
            server.tick();
            p.method_6033(20f);
            assertFalse(st().midefen$isUltimating());
        }
        for (int t = 0; t < 200 && !st().midefen$isUltimating(); t++) server.tick();
        assertTrue(st().midefen$isUltimating());
    }
}
