package com.midefen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midefen.mod.client.ClientScreamShakeState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_1571;
import net.minecraft.class_1665;
import net.minecraft.class_1674;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** G1 ghast ultimate and G2 dodge, with the start rules and cooldown they rest on. */
class GhastJobsTest extends GameTest {
    private static final int PARITY = 1;
    private class_1571 ghast;
    private class_3222 p;

    /** Ghast hovering at y 80 over a stone floor; the player stands dx, dz away on the floor. */
    private void scene(double dx, double dz) {
        stopServer();
        newServer();
        w.fill(-60, 63, -60, 60, 63, 60, class_2246.STONE);
        ghast = new class_1571(w);
        // The AI's alternate-tick phase follows the id: keep it the same whatever ran before.
        if (ghast.method_5628() % 2 != PARITY) ghast = new class_1571(w);
        ghast.method_59922().method_43052(7L);
        ghast.method_5808(0.5, 80, 0.5, 0, 0);
        w.method_8649(ghast);
        p = addPlayer(0.5 + dx, 64, 0.5 + dz, 0, 0);
    }

    private boolean ultimating() {
        return ((GhastUltimateState) ghast).midefen$isUltimating();
    }

    private List<class_1674> fireballs() {
        List<class_1674> out = new ArrayList<>();
        w.getEntities().forEach(e -> {
            if (e instanceof class_1674 f) out.add(f);
        });
        return out;
    }

    @Test
    void g1UltimateScreamsRagesFiresThreeFireballsThenCoolsDown() {
        scene(0, 16);
        ClientScreamShakeState.refresh(0f);
        server.tick();
        assertTrue(ultimating());
        assertTrue(ghast.method_7050());
        assertEquals(p, ((GhastUltimateState) ghast).midefen$getUltimateTarget());
        float shake = ClientScreamShakeState.getCurrentIntensity();
        double dist = p.method_73189().method_1022(ghast.method_73189());
        assertEquals(0.15 * (1 - dist / 32), shake, 1e-4);
        int ticks = 0;
        while (fireballs().isEmpty()) {
            server.tick();
            ticks++;
        }
        // The goal ticks every tick: fire at goal tick 50.
        assertEquals(50, ticks);
        assertEquals(3, fireballs().size());
        dist = p.method_73189().method_1022(ghast.method_73189());
        assertEquals(0.6 * (1 - dist / 32), ClientScreamShakeState.getCurrentIntensity(), 1e-4);
        List<class_1674> fan = fireballs();
        while (ultimating()) server.tick();
        long stopped = w.method_75260();
        assertFalse(ghast.method_7050());
        for (int i = 0; i < 40; i++) server.tick();
        // All three flew and exploded: the middle one on the player, the side ones either side of it.
        assertEquals(new HashSet<>(fan), w.explosions.stream().map(x -> x[0]).collect(Collectors.toSet()));
        assertEquals(14f, p.method_6032());
        List<Double> xs = w.explosions.stream().map(x -> (Double) x[1] - p.method_23317()).sorted().toList();
        assertTrue(xs.get(0) < -2 && Math.abs(xs.get(1)) < 0.1 && xs.get(2) > 2, xs.toString());
        while (w.method_75260() < stopped + 399) {
            server.tick();
            p.method_6033(20f);
            assertFalse(ultimating());
        }
        server.tick();
        server.tick();
        server.tick();
        assertTrue(ultimating());
    }

    @Test
    void g1StartsOnlyForASurvivalPlayerInSightWithin48() {
        // Feet 16 apart in height: 45 across is within 48, 45.5 across is not; creative, spectator
        // and a wall refuse. Even the started case sends no shake: 47.8 is past the 32-block radius.
        for (int c = 0; c < 5; c++) {
            scene(0, c == 1 ? 45.5 : 45);
            if (c == 2) p.setCreative(true);
            if (c == 3) p.setSpectator(true);
            if (c == 4) w.fill(-3, 70, 8, 3, 90, 8, class_2246.STONE);
            ClientScreamShakeState.refresh(0f);
            server.tick();
            assertEquals(c == 0, ultimating(), "case " + c);
            assertEquals(0f, ClientScreamShakeState.getCurrentIntensity(), "case " + c);
        }
    }

    @Test
    void g2DodgesAnArrowHeadingAtItDuringTheUltimateButNotOneFlyingAway() {
        scene(0, 16);
        server.tick();
        assertTrue(ultimating());
        class_243 still = ghast.method_73189();
        arrow(-4.5, -3);
        for (int i = 0; i < 4; i++) server.tick();
        assertEquals(still, ghast.method_73189());
        assertFalse(ghast.goalSelector().getRunningGoals().stream().anyMatch(g -> g instanceof GhastDodgeArrowsGoal));

        arrow(20.5, -3);
        server.tick();
        server.tick();
        assertTrue(ghast.goalSelector().getRunningGoals().stream().anyMatch(g -> g instanceof GhastDodgeArrowsGoal));
        class_243 moved = ghast.method_73189().method_1020(still);
        // Jolted sideways to the arrow's line (x), with a small lift.
        assertEquals(0.0, moved.field_1352, 1e-9);
        assertEquals(0.9, Math.abs(moved.field_1350), 1e-9);
        assertTrue(moved.field_1351 > 0.1, moved.toString());
        // The arrow stays a threat for a few more ticks, and each dodge pushes the same way.
        for (int i = 0; i < 3; i++) {
            double z = ghast.method_23321();
            server.tick();
            assertEquals(0.9 * Math.signum(moved.field_1350), ghast.method_23321() - z, 1e-9);
        }
    }

    private void arrow(double x, double vx) {
        class_1665 a = new class_1665(w);
        a.method_5808(x, 82, 0.5, 0, 0);
        a.method_18800(vx, 0, 0);
        w.method_8649(a);
    }
}
