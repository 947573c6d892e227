/*
 * Builds spider scenes on a stone floor, each spider with a fixed random seed, and runs them by
 * server ticks. Results are read from the entity, the world's recorded sounds and the client-side
 * surface table ClientSpiderSurface. The tests cover the goal list and how it changes when another
 * mod id is on the context class loader's path, climbing through SpiderSurfaceGoal marked by its
 * cling tag and method_5740, and a ceiling ambush in a tunnel. They also cover surface state sent
 * to tracking players, leaping at a target, jumping a water gap and a shot web that expires.
 * tickUntil fails the test when its condition is not met in time.
 */
package com.midefen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.midefen.mod.client.ClientSpiderSurface;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1355;
import net.minecraft.class_1628;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** P1-P7, P9-P11: spiders built by their constructor, in scenes of blocks, run by server ticks. */
class SpiderJobsTest extends GameTest {

    @BeforeEach
    void floor() {
        w.fill(-30, 63, -30, 30, 63, 30, class_2246.STONE);
    }

    private class_3222 player(double x, double y, double z) {
        return addPlayer(x, y, z, 0, 0);
    }

    private class_1628 spider(double x, double z) {
        class_1628 s = new class_1628(w);
        s.method_59922().method_43052(7);
        s.method_5808(x, 64, z, 0, 0);
        w.method_8649(s);
        return s;
    }

    /**
     * Returns the 1-based tick on which the condition first held, counting the tick just run, so 1
     * means it held after one tick; fail throws, so the final return never yields a value.
     */
    private int tickUntil(BooleanSupplier done, int max) {
        for (int i = 1; i <= max; i++) {
            server.tick();
            if (done.getAsBoolean()) {
                return i;
            }
        }
        return fail("not within " + max + " ticks");
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
        }
    }

    private static boolean clinging(class_1628 s) {
        // Clinging is read from the entity's tag set, not from the goal, so a tag left without a
        // running goal still counts; the reload case in the kill test relies on this.
        return s.method_5752().contains(SpiderSurfaceGoal.CLING_TAG);
    }

    private static List<String> goals(class_1628 s) {
        List<String> out = new ArrayList<>();
        for (class_1355.Entry e : s.goalSelector().getGoals()) {
            // Each entry prints as its priority then the goal's toString, to be compared with
            // strings such as "1 SpiderWebGoal".
            out.add(e.priority + " " + e.goal);
        }
        return out;
    }

    /** A 12 high wall at x = 3 and a spider wandering toward its top; the player stands at playerX. */
    private class_1628 wallClimber(double playerX) {
        w.fill(3, 64, -3, 3, 75, 3, class_2246.STONE);
        // An extra strip from x -90 to -30 lets the player stand far off, at -80.5 or -40.5, while
        // still on a floor.
        w.fill(-90, 63, -1, -30, 63, 1, class_2246.STONE);
        player(playerX, 64, 0.5);
        class_1628 s = spider(0.5, 0.5);
        // Navigation aims just above the wall's top at y 76, the height the climb test expects the
        // spider to settle at.
        s.method_5942().method_6337(3.5, 76, 0.5, 1.0);
        return s;
    }

    @Test
    void p1PounceIsReplacedUnlessNyfsSpidersIsLoaded() throws Exception {
        assertEquals(List.of("4 class_1366", "1 SpiderWebGoal", "1 SpiderLeapGoal", "1 SpiderGapJumpGoal",
                "1 SpiderSurfaceGoal"), goals(spider(0.5, 0.5)));

        // Another mod's fabric.mod.json on the class path the game loads from.
        Path jar = Files.createTempDirectory("nyfsspiders");
        Files.writeString(jar.resolve("fabric.mod.json"), "{\"schemaVersion\": 1, \"id\": \"nyfsspiders\"}");
        Thread thread = Thread.currentThread();
        ClassLoader game = thread.getContextClassLoader();
        try (URLClassLoader withMod = new URLClassLoader(new URL[] {jar.toUri().toURL()}, game)) {
            thread.setContextClassLoader(withMod);
            assertEquals(List.of("3 class_1359", "4 class_1366", "1 SpiderWebGoal"), goals(spider(5.5, 0.5)));
        } finally {
            thread.setContextClassLoader(game);
        }
    }

    @Test
    void p2ChasesOverTheTowerWallAndBitesTheTargetOnTop() {
        w.fill(6, 64, -1, 8, 68, 1, class_2246.STONE);
        class_3222 p = player(7.5, 69, 0.5);
        class_1628 s = spider(0.5, 0.5);
        tickUntil(() -> clinging(s), 40);
        assertTrue(s.method_5740());
        // Inner corner: from the floor onto the tower's face, then up it.
        tickUntil(() -> s.method_23318() > 66, 60);
        // Against the tower face at x = 6, the spider's x is held at exactly 5.3 while it climbs.
        assertEquals(5.3, s.method_23317(), 1e-6);
        // Outer edge: over the top, where it lets go.
        tickUntil(() -> s.method_23317() > 6.0, 60);
        assertTrue(s.method_23318() >= 69);
        tickUntil(() -> !clinging(s), 20);
        assertFalse(s.method_5740());
        assertTrue(p.method_6032() < 20f);
    }

    @Test
    void p2LostTargetHoldsOnTheWallThenLetsGo() {
        w.fill(6, 64, -1, 8, 69, 1, class_2246.STONE);
        class_3222 p = player(7.5, 70, 0.5);
        class_1628 s = spider(0.5, 0.5);
        tickUntil(() -> s.method_23318() > 66, 80);
        // Moving the player 200 blocks away in z loses the target; for 55 ticks the spider keeps
        // clinging with y within 0.05, then lets go within 10 more ticks and lands on the floor at
        // 64.
        p.field_13987.method_14363(7.5, 70, 200.5, 0, 0);
        server.tick();
        double y = s.method_23318();
        ticks(55);
        assertTrue(clinging(s));
        assertEquals(y, s.method_23318(), 0.05);
        tickUntil(() -> !clinging(s), 10);
        tickUntil(s::method_24828, 40);
        assertEquals(64.0, s.method_23318(), 1e-6);
    }

    @Test
    void p3ClimbsAWallToItsTopAndLetsGo() {
        class_1628 s = wallClimber(-80.5);
        tickUntil(() -> clinging(s), 40);
        assertTrue(s.method_5740());
        tickUntil(() -> !clinging(s), 100);
        assertFalse(s.method_5740());
        tickUntil(s::method_24828, 10);
        assertEquals(76.0, s.method_23318(), 1e-6);
    }

    /** A roofed tunnel (air 64..67 under a roof at 68) with the spider inside and the player unseen outside. */
    private class_1628 hiddenInTunnel(class_3222 p) {
        w.fill(-3, 64, -1, 15, 68, 3, class_2246.STONE);
        w.fill(-2, 64, 0, 14, 67, 2, class_2246.field_10124);
        class_1628 s = spider(0.5, 1.5);
        // The wait ends once the spider clings with y plus method_17682 within 0.001 of the roof
        // underside at 68 and zero velocity; up to 1200 ticks are allowed for it to reach the
        // ceiling.
        tickUntil(() -> clinging(s) && s.method_23318() + s.method_17682() > 67.999 && s.method_18798().method_1027() == 0, 1200);
        assertTrue(s.method_5740());
        // The client table must already hold an entry for this id, with normal field_11033.
        assertEquals(class_2350.field_11033, ClientSpiderSurface.get(s.method_5628()).normal);
        return s;
    }

    @Test
    void p4AmbushesFromTheCeilingAndBitesWhoPassesBelow() {
        class_3222 p = player(9.5, 64, 6.5);
        class_1628 s = hiddenInTunnel(p);
        ticks(20);
        assertTrue(clinging(s));
        // Putting the player directly under the spider makes it bite within 20 ticks, and after
        // the bite it no longer clings and is below 66.
        p.field_13987.method_14363(s.method_23317(), 64, s.method_23321(), 0, 0);
        tickUntil(() -> p.method_6032() < 20f, 20);
        assertFalse(clinging(s));
        assertTrue(s.method_23318() < 66);
    }

    @Test
    void p4HidingEndsInADropAfter900Ticks() {
        class_1628 s = hiddenInTunnel(player(9.5, 64, 6.5));
        // It still clings 890 ticks after the wait and lets go within the next 15, so release
        // lands 891 to 905 ticks after the wait ended.
        ticks(890);
        assertTrue(clinging(s));
        tickUntil(() -> !clinging(s), 15);
        tickUntil(s::method_24828, 30);
        assertEquals(64.0, s.method_23318(), 1e-6);
    }

    @Test
    void p5NoVanillaClimbingWhileAttached() {
        class_1628 s = wallClimber(-80.5);
        // While climbing without attachment method_6101 is true; after isAttached and three more
        // ticks method_7168 stays true but method_6101 is false.
        tickUntil(() -> s.method_7168(), 40);
        assertTrue(s.method_6101());
        tickUntil(() -> SpiderSurfaceGoal.isAttached(s), 5);
        ticks(3);
        assertTrue(s.method_7168());
        assertFalse(s.method_6101());
    }

    @Test
    void p6ASpiderKilledOnTheWallIsReleasedAndTheClientToldSo() {
        class_1628 s = wallClimber(-40.5);
        tickUntil(() -> SpiderSurfaceGoal.isAttached(s), 40);
        ticks(2);
        assertEquals(class_2350.field_11039, ClientSpiderSurface.get(s.method_5628()).normal);
        // 100 damage from the first player; one tick later attachment, the cling tag and
        // method_5740 must all be cleared and the client normal reset to field_11036.
        s.method_64397(w, w.method_48963().playerAttack(w.method_18456().get(0)), 100f);
        server.tick();
        assertFalse(SpiderSurfaceGoal.isAttached(s));
        assertFalse(clinging(s));
        assertFalse(s.method_5740());
        assertEquals(class_2350.field_11036, ClientSpiderSurface.get(s.method_5628()).normal);

        // A tag kept from before (as after a reload) with no running cling is dropped too.
        class_1628 loaded = spider(-10.5, 0.5);
        // The tag is added by hand and method_5875(true) set with no cling goal running; one tick
        // must drop both.
        loaded.method_5780(SpiderSurfaceGoal.CLING_TAG);
        loaded.method_5875(true);
        server.tick();
        assertFalse(clinging(loaded));
        assertFalse(loaded.method_5740());
    }

    @Test
    void p7SurfaceStateGoesToTrackingPlayersAndIsReplayedToNewOnes() {
        class_1628 s = wallClimber(-80.5);
        class_3222 p = (class_3222) w.method_18456().get(0);
        int id = s.method_5628();
        tickUntil(() -> SpiderSurfaceGoal.isAttached(s), 40);
        ticks(3);
        // With the player at -80.5 nothing for this spider has reached the client table; after
        // moving to -40.5 the current state arrives on the next tick.
        assertNull(ClientSpiderSurface.get(id));

        p.field_13987.method_14363(-40.5, 64, 0.5, 0, 0);
        server.tick();
        ClientSpiderSurface.Entry e = ClientSpiderSurface.get(id);
        assertEquals(class_2350.field_11039, e.normal);
        assertEquals(1f, e.heading.y, 1e-4);

        // Climbing straight up, the same state is sent again every 20 ticks.
        List<Integer> arrivals = new ArrayList<>();
        for (int i = 0; arrivals.size() < 2; i++) {
            // Heading is zeroed before each tick so that y == 1 marks a fresh packet rather than a
            // kept value; two arrivals give the resend interval.
            e.heading.set(0, 0, 0);
            server.tick();
            if (e.heading.y == 1f) {
                arrivals.add(i);
            }
        }
        assertEquals(20, arrivals.get(1) - arrivals.get(0));
        // Over the top the face changes to the ground.
        tickUntil(() -> !clinging(s), 100);
        assertEquals(class_2350.field_11036, e.normal);
    }

    @Test
    void p9LeapsAtATargetFourBlocksAway() {
        player(4.5, 64, 0.5);
        class_1628 s = spider(0.5, 0.5);
        tickUntil(s::method_24828, 5);
        double x = s.method_23317();
        tickUntil(() -> !s.method_24828(), 20);
        assertTrue(s.method_23317() - x > 0.5);
        // The expected value applies one tick of minus 0.08 and factor 0.98 to a launch speed of
        // 0.42: (0.42 - 0.08) * 0.98 = 0.3332.
        assertEquals((0.42 - 0.08) * 0.98, s.method_18798().field_1351, 1e-6);
    }

    @Test
    void p10JumpsAcrossAMoatTwoBlocksWide() {
        w.fill(3, 62, -5, 4, 63, 5, class_2246.WATER);
        player(9.5, 64, 0.5);
        class_1628 s = spider(0.5, 0.5);
        tickUntil(s::method_24828, 5);
        tickUntil(() -> !s.method_24828(), 40);
        // The moat jump launches at 0.50, giving (0.50 - 0.08) * 0.98 = 0.4116, and lands at y 64
        // beyond x 4.3, past the water at x 3..4.
        assertEquals((0.50 - 0.08) * 0.98, s.method_18798().field_1351, 1e-6);
        tickUntil(s::method_24828, 30);
        assertEquals(64.0, s.method_23318(), 1e-6);
        assertTrue(s.method_23317() > 4.3);
    }

    private class_2338 webNear(class_2338 at) {
        // Searches the 3 by 3 columns around the given position at its level and one above,
        // returning the first field_10343 block found or null.
        for (class_2338 pos : List.of(at, at.method_10084())) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    class_2338 c = pos.method_10069(dx, 0, dz);
                    if (w.method_8320(c).method_27852(class_2246.field_10343)) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    @Test
    void p11ShootsAWebAtTheTargetThatExpires() {
        class_3222 p = player(2.5, 64, 0.5);
        class_1628 s = spider(0.5, 0.5);
        // The windup's first tick plays its sound; the web lands on its 12th.
        tickUntil(() -> w.sounds.stream().anyMatch(o -> o[0] == class_3417.field_15170), 20);
        class_2338 feet = p.method_24515();
        ticks(10);
        assertNull(webNear(feet));
        server.tick();
        class_2338 web = webNear(feet);
        // tickUntil starts counting on the tick after placing, so a lifetime of 100 to 139 ticks
        // shows up as 99 to 138.
        int life = tickUntil(() -> !w.method_8320(web).method_27852(class_2246.field_10343), 200);
        // 100 + random(40) game ticks from the placing tick.
        assertTrue(life >= 99 && life <= 138, "removed after " + life);
    }
}
