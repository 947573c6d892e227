/*
 * Drives the modded witch on a server advanced tick by tick. Each test lays a stone floor, spawns
 * a player and a seeded witch, then ticks and checks four things: the witch's running goals, the
 * modifiers on her speed attribute, the potions she throws and the potions she drinks. The helpers
 * share the fields p and wi, so player() and witch() must run before kiting(), has(), dist(),
 * drink() or speed() read them. Fixed seeds and the forced id parity make exact tick counts such
 * as 40, 59 and 32 repeat from run to run.
 */
package com.midefen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1640;
import net.minecraft.class_10690;
import net.minecraft.class_10691;
import net.minecraft.class_1686;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_2246;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_9334;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** T1 witch kite, T2 potion throws, T3 drinking, T4 levitation immunity, with their rules and error paths. */
class WitchJobsTest extends GameTest {
    /**
     * The id parity that witch() forces on every witch. Changing it shifts the AI's alternate-tick
     * phase, and with it the exact tick counts asserted below.
     */
    private static final int PARITY = 0;
    /**
     * Ids that has() looks up on the witch's speed attribute. t1 expects the boost for as long as
     * the kite goal runs, and the flee modifier only while she backs away.
     */
    private static final class_2960 BOOST = class_2960.method_60655("midefen", "witch_kite_speed_boost");
    private static final class_2960 FLEE = class_2960.method_60655("midefen", "witch_flee_speed_boost");
    /**
     * Reassigned by player() and witch() in each test, and read by every helper below.
     */
    private class_3222 p;
    private class_1640 wi;

    @BeforeEach
    void scene() {
        // Runs before each test and is called again by hand after each server restart in the t3
        // tiers test, so the fresh server has a floor too.
        w.fill(-40, 63, -40, 40, 63, 40, class_2246.STONE);
    }

    /** A witch at (0.5, y, 0.5) facing +x, seeded. */
    private class_1640 witch(double y, long seed) {
        // If the first id has the wrong parity, a second witch is constructed. The first one is
        // dropped without ever being spawned.
        wi = new class_1640(w);
        // The AI's alternate-tick phase follows the id: keep it the same whatever ran before.
        if (wi.method_5628() % 2 != PARITY) wi = new class_1640(w);
        // The random is seeded before spawning, so the witch's random choices repeat, and the
        // asserted tick counts and potions depend on that.
        wi.method_59922().method_43052(seed);
        wi.method_5808(0.5, y, 0.5, -90, 0);
        w.method_8649(wi);
        return wi;
    }

    private void player(double x, double y) {
        p = addPlayer(x, y, 0.5, 90, 0);
    }

    /** Witch at the origin, the player dx along +x; ticks until the kite goal runs. */
    private void kite(double dx) {
        kite(dx, 5L);
    }

    private void kite(double dx, long seed) {
        player(0.5 + dx, 64);
        witch(64, seed);
        // Gives up after 100 ticks, so the assertion fails instead of letting a test run on
        // without the goal.
        for (int i = 0; i < 100 && !kiting(); i++) server.tick();
        assertTrue(kiting());
    }

    private boolean kiting() {
        // Only running goals count, so a kite goal that is registered but idle reads as false.
        return wi.goalSelector().getRunningGoals().stream().anyMatch(g -> g instanceof WitchKiteGoal);
    }

    private boolean has(class_2960 id) {
        // True when a modifier with that id is present, whatever its amount.
        return wi.method_5996(class_5134.field_23719).method_6196(id);
    }

    private double dist() {
        // Takes the root of the squared distance, so the bounds in t1 are in blocks.
        return Math.sqrt(wi.method_5858(p));
    }

    @Test
    void t1KiteReplacesProjectileGoalFleesHoldsChasesWithModifiers() {
        kite(3);
        // A single goal at priority 1 shows that the kite goal took the place of the witch's
        // projectile goal.
        assertEquals(1, wi.goalSelector().getGoals().size());
        assertEquals(1, wi.goalSelector().getGoals().get(0).priority);
        assertTrue(has(BOOST) && has(FLEE));
        for (int t = 0; t < 9; t++) server.tick();
        // Starting 3 blocks away, nine ticks later she is still fleeing and has opened the gap
        // past 5.5.
        assertTrue(has(FLEE) && dist() > 5.5);
        for (int t = 0; t < 20; t++) server.tick();
        assertFalse(has(FLEE));
        // By now the flee modifier is gone, and she holds inside the 6 to 8 block band with
        // navigation stopped.
        assertTrue(dist() >= 6 && dist() <= 8 && wi.method_5942().method_6357());
        // A player 15 ahead is outside the band, so she chases with the boost and gets under 12
        // within 20 ticks.
        p.method_5814(wi.method_23317() + 15, 64, 0.5);
        for (int t = 0; t < 20; t++) server.tick();
        assertTrue(dist() < 12 && has(BOOST));
        // A player 50 ahead makes the goal end within 4 ticks, and the boost is removed with it.
        p.method_5814(wi.method_23317() + 50, 64, 0.5);
        for (int t = 0; t < 4; t++) server.tick();
        assertFalse(kiting() || has(BOOST));
    }

    @Test
    void t1CorneredOnABridgeEndDoesNotSidestepOffIt() {
        w.fill(-40, 63, -40, 40, 63, 40, class_2246.field_10124);
        // Only a one-block strip along z 0 from x 0 to 40 remains, a bridge whose end is the
        // origin where the witch spawns.
        w.fill(0, 63, 0, 40, 63, 0, class_2246.STONE);
        kite(3);
        for (int t = 0; t < 60; t++) {
            server.tick();
            // A y below 64 on any tick would mean she stepped off the strip.
            assertTrue(wi.method_23318() >= 64, "fell at z " + wi.method_23321());
        }
    }

    @Test
    void t1ChaseResumesAtOnceAfterHoldStoppedIt() {
        // Starting at 15, outside the hold band, navigation is running after one tick. Both
        // changes after that must also take effect within a single tick.
        kite(15);
        server.tick();
        assertFalse(wi.method_5942().method_6357());
        p.method_5814(wi.method_23317() + 7, 64, 0.5);
        server.tick();
        assertTrue(wi.method_5942().method_6357());
        p.method_5814(wi.method_23317() + 15, 64, 0.5);
        server.tick();
        assertFalse(wi.method_5942().method_6357());
    }

    @Test
    void t1NoPathToTargetBacksOffFortyTicks() {
        // The player stands on the top block layer, its feet above the build limit: no path leads there.
        w.fill(10, 319, -2, 14, 319, 2, class_2246.STONE);
        // The witch's platform at y 316. She stands at 317, below the unreachable player.
        w.fill(-5, 316, -5, 20, 316, 5, class_2246.STONE);
        player(12.5, 320);
        witch(317, 5L);
        for (int i = 0; i < 100 && !kiting(); i++) server.tick();
        assertTrue(kiting());
        assertTrue(wi.method_5942().method_6357());
        // The player is now on her level. The loop counts the ticks until navigation starts again,
        // and the back-off must last exactly 40.
        p.method_5814(12.5, 317, 0.5);
        int t = 0;
        while (wi.method_5942().method_6357() && t < 100) {
            server.tick();
            t++;
        }
        assertEquals(40, t);
    }

    @Test
    void t2ThrowsPotionEverySixtyTicksThatFliesAndApplies() {
        // At distance 7 with seed 8, the first throw comes 59 ticks after the tick in which kite()
        // first saw the goal running.
        kite(7, 8L);
        int t = 0;
        while (potions().isEmpty() && t < 100) {
            server.tick();
            t++;
        }
        assertEquals(59, t);
        class_1686 pot = potions().get(0);
        assertSame(wi, pot.method_24921());
        // Only these two pairings of entity class and item are accepted; any other mix fails.
        assertTrue(pot instanceof class_10690 && pot.method_7495().method_31574(class_1802.field_8150)
                || pot instanceof class_10691 && pot.method_7495().method_31574(class_1802.field_8436));
        // The effects are read from the item before impact so they can be compared with the
        // player's effects afterwards.
        List<class_1293> effects = pot.method_7495().method_57824(class_9334.field_49651).method_57397();
        assertFalse(effects.isEmpty());
        double vy = pot.method_18798().field_1351;
        server.tick();
        // After one tick the vertical velocity has dropped, and the potion is already past the
        // witch along +x, toward the player.
        assertTrue(pot.method_18798().field_1351 < vy && pot.method_23317() > wi.method_23317() + 0.5);
        for (t = 0; t < 20 && !pot.method_31481(); t++) server.tick();
        assertTrue(pot.method_31481());
        for (class_1293 e : effects) assertTrue(p.method_6059(e.method_5579()), e.toString());
    }

    private List<class_1686> potions() {
        // Scans all entities, so potions from earlier throws would also be listed; t2 uses the
        // first.
        return w.getEntities().stream().filter(e -> e instanceof class_1686).map(e -> (class_1686) e).toList();
    }

    /** Ticks until the witch starts drinking (at most max ticks); returns the potion in her hand, or null. */
    private class_6880<class_1842> drink(int max) {
        // Returns null when max ticks pass without drinking. The assertSame callers then fail and
        // show null.
        for (int t = 0; t < max && !wi.method_7193(); t++) server.tick();
        class_1844 c = wi.method_6047().method_57824(class_9334.field_49651);
        return wi.method_7193() ? c.potion() : null;
    }

    private double speed() {
        return wi.method_5996(class_5134.field_23719).method_6194();
    }

    @Test
    void t3BurningHurtWitchDrinksFireResistanceAppliedWhenDrinkEnds() {
        // Health set to 12 plus a burning timer of 300 should make her pick fire resistance over
        // healing.
        witch(64, 18L);
        wi.method_6033(12f);
        wi.method_20803(300);
        assertSame(class_1847.field_8969, drink(100));
        assertTrue(wi.method_6047().method_31574(class_1802.field_8574));
        int t = 0;
        while (wi.method_7193() && t < 100) {
            // The effect must not be present on any tick while she drinks. It is applied only when
            // the 32-tick drink ends, and then her hand is empty.
            assertFalse(wi.method_6059(class_1294.field_5918));
            server.tick();
            t++;
        }
        assertEquals(32, t);
        assertTrue(wi.method_6059(class_1294.field_5918));
        assertTrue(wi.method_6047().method_7960());
    }

    @Test
    void t3TiersHurtHealsFallingSlowFallsHealthyDrinksSpare() {
        witch(64, 7L);
        wi.method_6033(12f);
        assertSame(class_1847.field_8992, drink(100));
        // Each case needs a fresh server, and @BeforeEach ran only once, so scene() is called by
        // hand.
        stopServer();
        newServer();
        scene();
        // Spawned at y 300, she is still falling when she drinks, which the on-ground check
        // confirms.
        witch(300, 7L);
        assertSame(class_1847.field_8974, drink(100));
        assertFalse(wi.method_24828());
        stopServer();
        newServer();
        scene();
        witch(64, 7L);
        // A healthy witch drinks only later, so this case allows up to 1000 ticks.
        assertSame(class_1847.field_8998, drink(1000));
    }

    @Test
    void t3VanillaStartedDrinkLeavesNoSlowdown() {
        // Over 60 % health the mod offers no healing, so a healing drink here is the game's own.
        witch(64, 7L);
        wi.method_6033(20f);
        double base = speed();
        assertSame(class_1847.field_8963, drink(400));
        while (wi.method_7193()) {
            // The speed must equal the value from before the drink on every tick, so no slowdown
            // modifier was added.
            assertEquals(base, speed(), 1e-9);
            server.tick();
        }
        assertTrue(wi.method_6032() > 20f);
    }

    @Test
    void t4LevitationRefusedOnWitchesOnly() {
        witch(64, 7L);
        player(5.5, 64);
        class_1293 lev = new class_1293(class_1294.field_5902, 200, 0);
        // The witch refuses levitation but accepts another effect, and a player still accepts the
        // very same levitation instance.
        assertFalse(wi.method_6092(lev));
        assertFalse(wi.method_6059(class_1294.field_5902));
        assertTrue(wi.method_6092(new class_1293(class_1294.field_5909, 200, 0)));
        assertTrue(p.method_6092(lev));
        assertTrue(p.method_6059(class_1294.field_5902));
    }
}
