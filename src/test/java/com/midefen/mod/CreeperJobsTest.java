/*
 * Each test calls scene first, which replaces the GameTest server with a fresh one whose sound and
 * explosion records are empty, and lays a stone floor at y 63. The creepers placed on it all share
 * seed 1. The tests run ticks and then check the recorded sounds, the recorded explosions and the
 * blocks and creeper state they leave behind. The sound and explosion records are read by fixed
 * array index, so those positions must stay as they are.
 */
package com.midefen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1541;
import net.minecraft.class_1548;
import net.minecraft.class_1642;
import net.minecraft.class_1674;
import net.minecraft.class_1701;
import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.junit.jupiter.api.Test;

/** C1 hiss, C2 chain ignition and C3 blast immunity. */
class CreeperJobsTest extends GameTest {

    private void scene() {
        // Stopping the old server first is what lets the c2 loop start its second pass with no
        // explosions or creepers left over from the first.
        stopServer();
        newServer();
        w.fill(-30, 63, -30, 30, 63, 30, class_2246.STONE);
    }

    private class_1548 creeper(double x, double z) {
        class_1548 c = new class_1548(w);
        // Every creeper gets the same seed 1, so their random rolls come out in the same order
        // from test to test.
        c.method_59922().method_43052(1L);
        c.method_5808(x, 64, z, 0, 0);
        w.method_8649(c);
        return c;
    }

    /**
     * The list starts at index from, so only sounds recorded after that point are returned. Index
     * 0 of each record is compared with the sound event, and index 6 is read as the pitch.
     */
    private List<Float> hissPitches(int from) {
        return w.sounds.subList(from, w.sounds.size()).stream()
                .filter(s -> s[0] == class_3417.field_15057).map(s -> (Float) s[6]).toList();
    }

    @Test
    void c1HissesWithRisingPitchWhileFusingButNotWhileDefusing() {
        scene();
        class_1548 c = creeper(0.5, 0.5);
        // The player stands 2 blocks from the creeper.
        class_3222 p = addPlayer(2.5, 64, 0.5, 0, 0);
        for (int t = 0; t < 20; t++) server.tick();
        // After 20 ticks the fuse reads 19, one less than the tick count.
        assertEquals(19, c.getFuse());
        // The game's own priming sound at fuse 0, then the hiss on each even fuse count 2..18.
        List<Float> hiss = hissPitches(0);
        // The ten sounds are the priming sound at fuse 0 plus nine hisses at fuses 2, 4, ..., 18.
        // The loop starts at 1 to skip the priming sound. Hiss i is expected at 0.5 + 0.5 × 2i /
        // 30, so i = 9 gives fuse 18 and pitch 0.8, with ±0.1 allowed for spread.
        assertEquals(10, hiss.size());
        for (int i = 1; i < hiss.size(); i++) {
            assertEquals(0.5 + 0.5 * (2 * i) / 30.0, hiss.get(i), 0.1 + 1e-6, hiss.toString());
        }
        // Moved to x 20.5, the player is 20 blocks away; the fuse then counts down but has not
        // reached 0 after six ticks, and no hiss is recorded.
        p.method_5808(20.5, 64, 0.5, 0, 0);
        int from = w.sounds.size();
        for (int t = 0; t < 6; t++) server.tick();
        assertTrue(c.getFuse() < 19 && c.getFuse() > 0);
        assertEquals(List.of(), hissPitches(from));
    }

    @Test
    void c2BlastIgnitesCreepersWithinTwicePowerAndSetsFireByMobGriefing() {
        for (boolean griefing : new boolean[]{true, false}) {
            scene();
            // The same scene runs with field_19388 set to true and then false, and the fire check
            // below must follow the setting.
            w.method_64395().set(class_1928.field_19388, griefing);
            // near is 5.4 blocks from a and far is 6.5, which puts them on either side of the 2 ×
            // 3 = 6 block ignition radius.
            class_1548 a = creeper(0.5, 0.5), near = creeper(5.9, 0.5), far = creeper(0.5, 7.0);
            a.method_7004();
            for (int t = 0; t < 30; t++) server.tick();
            assertTrue(a.method_31481());
            // Explosion record slots 0, 4 and 5 hold the source, the power 3.0 and the fire flag,
            // and the fire flag must equal the game-rule value.
            assertEquals(List.of(a, 3.0f, griefing), List.of(w.explosions.get(0)[0], w.explosions.get(0)[4],
                    w.explosions.get(0)[5]));
            // Within 2 x 3 blocks: lit, unhurt; 6.5 away: neither.
            assertTrue(near.method_7000());
            assertEquals(20f, near.method_6032());
            assertFalse(far.method_7000());
            int fires = 0;
            // Fire is searched only in the 9x9 square at y 64 around the blast.
            for (int x = -4; x <= 4; x++) {
                for (int z = -4; z <= 4; z++) {
                    if (w.method_8320(new class_2338(x, 64, z)).method_27852(class_2246.field_10036)) fires++;
                }
            }
            assertEquals(griefing, fires > 0);
        }
    }

    @Test
    void c3TntBlastsSpareCreepersCreeperBlastsLightThemOtherDamagePasses() {
        scene();
        class_1548 c = creeper(0.5, 0.5);
        class_1642 z = new class_1642(w);
        z.method_5808(2.5, 64, 9.0, 0, 0);
        z.method_5977(true);
        w.method_8649(z);
        // With fuse 1 the TNT goes off on the next tick. The zombie stands 6.5 blocks from it and
        // loses health, while creeper c, about 2.8 blocks away, does not.
        class_1541 tnt = new class_1541(w, 2.5, 64, 2.5, null);
        tnt.method_6967(1);
        w.method_8649(tnt);
        server.tick();
        float zombie = z.method_6032();
        assertTrue(zombie < 20f);
        // The class_1701 entity at the same spot must produce the second of exactly two explosions
        // within 80 ticks, and it hurts the zombie again.
        class_1701 cart = new class_1701(w);
        cart.method_5808(2.5, 64, 2.5, 0, 0);
        cart.method_47305();
        w.method_8649(cart);
        for (int t = 0; t < 80; t++) server.tick();
        assertEquals(2, w.explosions.size());
        assertTrue(z.method_6032() < zombie);
        // After both non-creeper blasts, c is still at full health and not lit.
        assertEquals(20f, c.method_6032());
        assertFalse(c.method_7000());

        // Another creeper's blast lights it instead of hurting; its own blast, a fireball's or a hit hurt.
        class_1548 other = creeper(10.5, 10.5);
        // The call returns false and c's health stays at 20, yet c ends up lit.
        assertFalse(c.method_64397(w, w.method_48963().explosion(other, other), 10f));
        assertTrue(c.method_7000());
        assertEquals(20f, c.method_6032());
        // An explosion from c itself does apply damage: 20 − 3 = 17.
        assertTrue(c.method_64397(w, w.method_48963().explosion(c, c), 3f));
        assertEquals(17f, c.method_6032());
        class_1548 d = creeper(-10.5, -10.5);
        // Explosions from another source type and damage from method_48812 also apply in full,
        // leaving d and e at 17 and unlit.
        assertTrue(d.method_64397(w, w.method_48963().explosion(new class_1674(w), null), 3f));
        class_1548 e = creeper(-10.5, 10.5);
        assertTrue(e.method_64397(w, w.method_48963().method_48812(z), 3f));
        assertEquals(List.of(17f, 17f, false, false), List.of(d.method_6032(), e.method_6032(), d.method_7000(), e.method_7000()));
    }
}
