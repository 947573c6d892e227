/*
 * Before each test a stone floor is laid at y 63 from -20 to 20. Helpers spawn an enderman with
 * seed 1 at the centre and players at y 64, then read back what each player's connection was sent,
 * with Fabric payload packets unwrapped so mod payloads and plain packets can be filtered the same
 * way. The scream tests look at EndermanScreamState, which every class_1560 is cast to, along with
 * the recorded sounds and particles. The grab tests reseed the world random to GRAB or NO_GRAB
 * right before the hit, because that roll decides whether a grab happens.
 */
package com.midefen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midefen.mod.network.EndermanGrabPayload;
import com.midefen.mod.network.EndermanScreamPayload;
import com.midefen.mod.network.ScreamDarknessPayload;
import com.midefen.mod.network.ScreamShakePayload;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1560;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_243;
import net.minecraft.class_2743;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** E1-E4: goal swap, stare scream, no teleport while screaming, grab and relocate. */
class EndermanJobsTest extends GameTest {
    /** World-random seeds whose first float (the grab roll) is 0.086 and 0.731. */
    static final long GRAB = 5000, NO_GRAB = 0;

    @BeforeEach
    void scene() {
        floor(class_2246.STONE);
    }

    void floor(class_2248 block) {
        // The fill overwrites the floor, so noGrabOnAHighRollOrWithoutASafeSpot can turn it into
        // lava or field_10092 for each case.
        w.fill(-20, 63, -20, 20, 63, 20, block);
    }

    class_1560 enderman() {
        class_1560 e = new class_1560(w);
        e.method_59922().method_43052(1);
        e.method_5808(0.5, 64, 0.5, 0, 0);
        w.method_8649(e);
        return e;
    }

    class_3222 player(double x, double z, float yaw, float pitch) {
        return addPlayer(x, 64, z, yaw, pitch);
    }

    /**
     * Packets keep the order they were sent in. Payload records and plain packets such as
     * class_2743 come back from the same call, since only ServerPlayNetworking.PayloadPacket is
     * unwrapped.
     */
    static <T> List<T> sent(class_3222 p, Class<T> type) {
        return p.field_13987.sentPackets.stream()
                .map(k -> k instanceof ServerPlayNetworking.PayloadPacket pp ? pp.payload() : k)
                .filter(type::isInstance).map(type::cast).toList();
    }

    static double flat(class_243 a, class_243 b) {
        // This distance ignores y, so (0, 64, 0) and (3, 70, 4) are 5 apart.
        return Math.hypot(a.field_1352 - b.field_1352, a.field_1350 - b.field_1350);
    }

    EndermanScreamState screamAt(class_1560 e, class_3222 p) {
        // The cast succeeds only because every class_1560 implements EndermanScreamState; one tick
        // after method_5980 lets the goal react.
        e.method_5980(p);
        server.tick();
        return (EndermanScreamState) e;
    }

    @Test
    void initGoalsSwapsTheInnerMoveGoalForTheScreamGoal() {
        // The enderman has exactly two goals: class_1366 at priority 2 and the mod's goal at
        // priority 0. The strings depend on each goal's toString.
        assertEquals(List.of("2 class_1366", "0 MideFenGoal"), new class_1560(w).goalSelector().getGoals()
                .stream().map(g -> g.priority + " " + g.goal).toList());
    }

    @Test
    void aStaredAtEndermanScreamsAtItsFreshTargetThenRecoversOnCooldown() {
        class_1560 e = enderman();
        // victim stands 3 blocks along +z facing back with pitch -17.2. creative is 3 blocks along
        // -x, and far is 15 blocks away looking elsewhere.
        class_3222 victim = player(0.5, 3.5, 180, -17.2f);
        class_3222 creative = player(-2.5, 0.5, 0, 0);
        creative.setCreative(true);
        class_3222 far = player(0.5, -14.5, 90, 0);
        EndermanScreamState s = (EndermanScreamState) e;
        for (int i = 0; i < 60 && !s.midefen$isScreaming(); i++) server.tick();
        assertTrue(s.midefen$isScreaming());
        assertSame(victim, e.method_5968());
        assertTrue(e.method_5655() && e.method_6510());
        // start burst at 1.2 and the first tick's at 0.5; two scream envelopes of four layers
        assertEquals(85 + 36, w.particles.size());
        assertEquals(8, w.sounds.size());
        assertSame(class_3417.field_14713, w.sounds.get(0)[0]);

        int ticks = 0;
        // 118 server ticks correspond to 60 goal ticks, because the goal runs every other tick
        // starting on the start tick.
        for (; ticks < 200 && s.midefen$isScreaming(); ticks++) server.tick();
        // A running goal ticks every other server tick: 60 goal ticks, the first on the start tick.
        assertEquals(118, ticks);
        assertFalse(s.midefen$isScreaming() || e.method_5655() || e.method_6510());
        assertEquals(100, s.midefen$getCooldown());
        // The victim gets one shake per goal tick, 60 in all, starting at intensity 0.12, and 61
        // darkness payloads at 0.9.
        assertEquals(60, sent(victim, ScreamShakePayload.class).size());
        assertEquals(0.12f, sent(victim, ScreamShakePayload.class).get(0).intensity());
        assertEquals(61, sent(victim, ScreamDarknessPayload.class).stream().filter(d -> d.darkness() == 0.9f).count());
        // pulses at timer 10 and 30 and the climax push away (+z) and up
        List<class_2743> pushes = sent(victim, class_2743.class);
        assertEquals(3, pushes.size());
        assertTrue(pushes.stream().allMatch(v -> v.velocity.field_1350 > 0.2 && v.velocity.field_1351 >= 0.2));
        // the third is the climax's lift 0.2 + 1.4 * 0.15; the cooldown swallows the pulse at 50
        assertEquals(0.41, pushes.get(2).velocity.field_1351, 1e-6);
        // Neither the creative player nor the distant one gets any shake, darkness or push.
        for (class_3222 other : List.of(creative, far)) {
            assertEquals(List.of(), sent(other, ScreamShakePayload.class));
            assertEquals(List.of(), sent(other, ScreamDarknessPayload.class));
            assertEquals(List.of(), sent(other, class_2743.class));
        }
        // the scream pose goes to every tracking player, the last at progress 59/50
        List<EndermanScreamPayload> pose = sent(far, EndermanScreamPayload.class);
        // The last pose sent to a tracking player has progress 59 / 50 = 1.18.
        assertEquals(new EndermanScreamPayload(e.method_5628(), 59 / 50f), pose.get(pose.size() - 1));
    }

    @Test
    void creativeOrSpectatorTargetsAreNotScreamedAt() {
        for (boolean spectator : new boolean[] {false, true}) {
            class_3222 p = player(0.5, 3.5, 180, 0);
            // One pass uses a creative player and the other a spectator; in both, no scream
            // starts, nothing is sent, and no sounds or particles are recorded.
            p.setCreative(!spectator);
            p.setSpectator(spectator);
            class_1560 e = enderman();
            assertFalse(screamAt(e, p).midefen$isScreaming());
            server.tick();
            assertFalse(((EndermanScreamState) e).midefen$isScreaming());
            assertEquals(List.of(), sent(p, ScreamShakePayload.class));
            assertTrue(w.sounds.isEmpty() && w.particles.isEmpty());
        }
    }

    @Test
    void aScreamingEndermanDoesNotTeleport() {
        class_1560 e = enderman();
        // The same teleport call that works before the scream fails during it, and the position
        // stays unchanged.
        assertTrue(e.method_7024(2.5, 64, 0.5));
        assertTrue(screamAt(e, player(2.5, 4.5, 0, 0)).midefen$isScreaming());
        class_243 at = e.method_73189();
        assertFalse(e.method_7024(-5.5, 64, -5.5));
        assertEquals(at, e.method_73189());
    }

    @Test
    void aLandedHitGrabsThePlayerDragsItInAndMovesItToASafeSpot() {
        class_1560 e = enderman();
        class_3222 p = player(3.5, 0.5, 0, 0);
        w.method_8409().method_43052(GRAB);
        class_243 origin = p.method_73189();
        assertTrue(e.method_6121(w, p));
        // The grab payload names the enderman, the player and the value 12.
        assertEquals(List.of(new EndermanGrabPayload(e.method_5628(), p.method_5628(), 12)),
                sent(p, EndermanGrabPayload.class));
        // The player starts 3 blocks away. On each of 11 ticks the horizontal gap must shrink
        // while staying above 1.3, and it ends below 1.5.
        double gap = 3;
        for (int i = 0; i < 11; i++) {
            server.tick();
            double now = flat(p.method_73189(), e.method_73189());
            assertTrue(now < gap && now > 1.3, i + ": " + now);
            gap = now;
        }
        assertTrue(gap < 1.5, "held near 1.3 in front: " + gap);
        // On the 12th tick the player is moved to a spot 3 to 8 blocks (±0.71) from where it was
        // grabbed, at exactly y 64, on an x block centre, standing on stone.
        server.tick();
        class_243 spot = p.method_73189();
        double away = flat(spot, origin);
        assertTrue(away > 3 - 0.71 && away < 8 + 0.71, "" + away);
        assertEquals(64.0, spot.field_1351);
        assertEquals(0.5, spot.field_1352 - Math.floor(spot.field_1352));
        assertTrue(w.method_8320(p.method_24515().method_10074()).method_27852(class_2246.STONE));
    }

    @Test
    void noGrabOnAHighRollOrWithoutASafeSpot() {
        // The hit lands in every case. Only the roll from GRAB on a stone floor would grab, so a
        // NO_GRAB roll, a LAVA floor and a field_10092 floor must each send no grab payload.
        Object[][] cases = {{NO_GRAB, class_2246.STONE}, {GRAB, class_2246.LAVA}, {GRAB, class_2246.field_10092}};
        for (Object[] c : cases) {
            floor((class_2248) c[1]);
            class_3222 p = player(3.5, 0.5, 0, 0);
            w.method_8409().method_43052((Long) c[0]);
            assertTrue(enderman().method_6121(w, p));
            assertEquals(List.of(), sent(p, EndermanGrabPayload.class), "" + c[1]);
        }
    }

    @Test
    void anInterruptedGrabNeverTeleports() {
        class_1560 e = enderman();
        class_3222 p = player(3.5, 0.5, 0, 0);
        w.method_8409().method_43052(GRAB);
        class_243 origin = p.method_73189();
        assertTrue(e.method_6121(w, p));
        for (int i = 0; i < 3; i++) server.tick();
        // Three ticks into the grab the enderman is killed with 1000 damage, and over the next 15
        // ticks the player must stay within 2.29 of where it was grabbed.
        assertTrue(e.method_64397(w, w.method_48963().playerAttack(p), 1000f) && !e.method_5805());
        for (int i = 0; i < 15; i++) server.tick();
        // the spot would lie at least 3 - 0.71 from where the hit found the player
        assertTrue(flat(p.method_73189(), origin) < 2.29, "" + p.method_73189());

        // a grab that the server stop cleared does not go on in the next server's ticks
        class_3222 q = player(-3.5, 0.5, 0, 0);
        w.method_8409().method_43052(GRAB);
        assertTrue(enderman().method_6121(w, q));
        // A product of 1 means each player received exactly one grab payload: p from the first
        // grab and q from this one.
        assertEquals(1, sent(q, EndermanGrabPayload.class).size() * sent(p, EndermanGrabPayload.class).size());
        class_243 at = q.method_73189();
        server.stop();
        // The fifteen ticks are spread across fresh MinecraftServer instances, and q must not move
        // during them.
        for (int i = 0; i < 15; i++) new MinecraftServer().tick();
        assertEquals(at, q.method_73189());
    }
}
