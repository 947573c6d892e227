package com.midefen.mod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1642;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

/**
 * Caps the movement speed of a player recently bitten by a zombie.
 *
 * For a fixed time after a bite, a "cap" modifier is kept on the player's
 * movement speed while at least one zombie is chasing them. The cap is the
 * measured speed of the fastest chasing zombie divided by the player's measured
 * ratio of ground speed to movement-speed attribute, so the player can't move
 * faster than the zombie.
 */
public final class BiteSlowManager {
    private BiteSlowManager() {}

    private static final class_2960 CAP_ID = class_2960.method_60655("midefen", "zombie_bite_cap");
    /** Ticks the cap stays active after a bite. */
    private static final int DURATION_TICKS = 160;
    private static final double CHASE_RANGE = 24.0;
    /** Ground speed below this (per tick) is treated as "stopped" and not sampled. */
    private static final double MIN_MOVING_SPEED = 0.03;
    private static final double SMOOTHING = 0.25;
    /** Slow EMA smoothing for the speed ratio, so the value holds across jumps/quick moves. */
    private static final double RATIO_SMOOTHING = 0.05;
    /** Starting value of the speed ratio before any samples are taken. */
    private static final double DEFAULT_RATIO = 2.1585;
    /** Keep the previous cap modifier amount unless the new one differs by at least this much. */
    private static final double CHANGE_THRESHOLD = 0.01;

    private static final class State {
        long expiry;
        double lastX;
        double lastZ;
        boolean hasLast;
        double ratio = DEFAULT_RATIO;
        double applied;                               // currently-applied cap modifier amount
    }

    private static final Map<UUID, State> BY_PLAYER = new HashMap<>();
    /** Last sampled position + smoothed speed per chasing zombie. */
    private static final Map<class_1642, double[]> ZOMBIE_SPEED = new HashMap<>(); // [x, z, emaSpeed, lastSampleTime]

    /** Apply (or refresh) the timed bite slow on a player. */
    public static void bite(class_3222 player) {
        long now = player.method_51469().method_75260();
        State state = BY_PLAYER.computeIfAbsent(player.method_5667(), id -> new State());
        state.expiry = now + DURATION_TICKS;
    }

    public static void tick(MinecraftServer server) {
        if (BY_PLAYER.isEmpty()) {
            ZOMBIE_SPEED.clear();
            return;
        }

        Iterator<Map.Entry<UUID, State>> it = BY_PLAYER.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, State> entry = it.next();
            State state = entry.getValue();
            class_3222 player = server.method_3760().method_14602(entry.getKey());

            if (player == null || player.method_31481() || !player.method_5805()) {
                if (player != null) removeCap(player);
                it.remove();
                continue;
            }

            long now = player.method_51469().method_75260();
            if (now >= state.expiry) {
                removeCap(player);
                it.remove();
                continue;
            }

            update(player, state);
        }
        ZOMBIE_SPEED.keySet().removeIf(z -> z.method_31481() || !z.method_5805());
    }

    private static void update(class_3222 player, State state) {
        class_1324 attr = player.method_5996(class_5134.field_23719);
        if (attr == null) return;

        // 1) Update the player's speed ratio from their movement this tick.
        //    Only measure while on the ground, out of water and not riding anything.
        double px = player.method_23317(), pz = player.method_23321();
        if (state.hasLast && player.method_24828() && !player.method_5799() && !player.method_5765()) {
            double curSpeed = Math.hypot(px - state.lastX, pz - state.lastZ); // blocks/tick
            double baseSpeed = attr.method_6194();
            if (curSpeed > MIN_MOVING_SPEED && baseSpeed > 1.0e-4) {
                // Slowly EMA-smoothed so short bursts don't swing the ratio.
                double sample = curSpeed / baseSpeed;
                state.ratio += (sample - state.ratio) * RATIO_SMOOTHING;
            }
        }
        state.lastX = px;
        state.lastZ = pz;
        state.hasLast = true;

        // 2) Measure the speed of the fastest zombie chasing this player.
        double maxZombieSpeed = 0.0;
        class_238 box = player.method_5829().method_1014(CHASE_RANGE);
        List<class_1642> chasers = player.method_51469().method_8390(
                class_1642.class, box,
                z -> z.method_5805() && z.method_5968() == player);

        long now = player.method_51469().method_75260();
        for (class_1642 z : chasers) {
            double[] data = ZOMBIE_SPEED.get(z);
            if (data == null) {
                ZOMBIE_SPEED.put(z, new double[]{z.method_23317(), z.method_23321(), 0.0, now});
                continue;
            }
            // Only a position sampled on the previous tick gives a one-tick displacement.
            if (z.method_24828() && data[3] == now - 1) {
                double curSpeed = Math.hypot(z.method_23317() - data[0], z.method_23321() - data[1]);
                if (curSpeed > MIN_MOVING_SPEED) {
                    data[2] += (curSpeed - data[2]) * SMOOTHING;
                }
            }
            data[0] = z.method_23317();
            data[1] = z.method_23321();
            data[3] = now;
            maxZombieSpeed = Math.max(maxZombieSpeed, data[2]);
        }

        if (maxZombieSpeed <= 0.0) { // no one actively chasing this player
            removeCap(player);
            state.applied = 0.0;
            return;
        }

        // Cap the player's attribute speed so their ground speed (attribute × ratio)
        // doesn't exceed the zombie's measured speed.
        double targetSpeed = maxZombieSpeed / state.ratio;

        attr.method_6200(CAP_ID);
        double uncapped = attr.method_6194(); // attribute value without our cap modifier
        double newApplied;
        if (uncapped <= targetSpeed || uncapped <= 1.0e-4) {
            newApplied = 0.0;
        } else {
            newApplied = targetSpeed / uncapped - 1.0;
        }

        // Keep the previous amount when the change is small, unless the cap is being released.
        double diff = newApplied - state.applied;
        if (Math.abs(diff) < CHANGE_THRESHOLD && (newApplied != 0.0 || state.applied == 0.0)) {
            newApplied = state.applied;
        }
        if (newApplied != 0.0) {
            attr.method_26835(new class_1322(
                    CAP_ID, newApplied, class_1322.class_1323.field_6331));
        }
        state.applied = newApplied;
    }

    private static void removeCap(class_3222 player) {
        class_1324 attr = player.method_5996(class_5134.field_23719);
        if (attr != null) attr.method_6200(CAP_ID);
    }

    /** Drop all per-session state. */
    public static void clear() {
        BY_PLAYER.clear();
        ZOMBIE_SPEED.clear();
    }
}
