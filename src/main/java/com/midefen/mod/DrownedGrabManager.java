package com.midefen.mod;

import com.midefen.mod.network.DrownedGrabPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1551;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Drowned grabs: a drowned latches onto a swimming player, drags them down and
 * drains their air.
 *
 * Grabbing is server-authoritative; clients tracking the drowned (and the held
 * player) are only told when the grab animation starts and stops.
 *
 * A grab ends after a fixed time, when the drowned takes damage (after a short
 * grace period), when drowned and player drift too far apart, or when the player
 * leaves the water. The player then goes on a grab cooldown.
 */
public final class DrownedGrabManager {
    private DrownedGrabManager() {}

    /** Chance that a grab attempt succeeds. */
    public static final double GRAB_CHANCE = 0.3;
    /** Ticks a grab lasts. */
    private static final int GRAB_TICKS = 30;
    /** Ticks before a released player may be grabbed again. */
    private static final int COOLDOWN_TICKS = 160;
    /** Blocks the held player is pulled down per tick. */
    private static final double PULL_PER_TICK = 0.22;
    /** Maximum depth (blocks below the grab start) the held player is dragged. */
    private static final double MAX_PULL_DEPTH = 4.0;
    /** Horizontal distance from the drowned the player is held at. */
    private static final double HOLD_DISTANCE = 0.9;
    /** Fraction of the remaining horizontal distance the held player is moved each tick. */
    private static final double HORIZONTAL_LERP = 0.35;
    /** Air removed per tick while the held player is submerged. */
    private static final int AIR_DRAIN_PER_TICK = 6;
    /** Ticks after the grab starts during which damage to the drowned doesn't break it. */
    private static final int BREAK_FREE_GRACE_TICKS = 4;
    /** Distance between drowned and player beyond which the grab breaks. */
    private static final double MAX_HOLD_RANGE = 3.0;

    private static final class Grab {
        final class_1551 drowned;
        final class_3222 player;
        final double startY;
        float lastHealth;
        int age;

        Grab(class_1551 drowned, class_3222 player) {
            this.drowned = drowned;
            this.player = player;
            this.startY = player.method_23318();
            this.lastHealth = drowned.method_6032();
        }
    }

    /** Active grabs keyed by the held player. */
    private static final Map<UUID, Grab> ACTIVE = new HashMap<>();
    /** Server-tick time a player may next be grabbed (cooldown gate). */
    private static final Map<UUID, Long> NEXT_GRAB = new HashMap<>();

    /**
     * Try to latch {@code drowned} onto {@code player}. No-op if the player is in
     * creative or spectator mode, out of the water, already held or still on
     * cooldown; otherwise succeeds with {@link #GRAB_CHANCE}.
     */
    public static void tryGrab(class_1551 drowned, class_3222 player) {
        if (player.method_68878() || player.method_7325() || !player.method_5799()) return;
        if (!(drowned.method_73183() instanceof class_3218 world)) return;
        UUID id = player.method_5667();

        if (ACTIVE.containsKey(id) || world.method_75260() < NEXT_GRAB.getOrDefault(id, 0L)) return;

        // Only GRAB_CHANCE of the attempts succeed.
        if (drowned.method_59922().method_43058() >= GRAB_CHANCE) return;

        ACTIVE.put(id, new Grab(drowned, player));
        // Tell tracking clients and the held player to play the grab animation.
        sendAnimation(drowned, player, GRAB_TICKS);
        world.method_43128(null, drowned.method_23317(), drowned.method_23318(), drowned.method_23321(),
                class_3417.field_14980, class_3419.field_15251, 1.2f, 0.6f);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14810, class_3419.field_15251, 0.8f, 0.7f);
    }

    /** Whether this drowned is currently holding someone. */
    public static boolean isGrabbing(class_1551 drowned) {
        for (Grab g : ACTIVE.values()) {
            if (g.drowned == drowned) return true;
        }
        return false;
    }

    /** Push the play/stop packet to clients tracking the drowned, plus the held player. */
    private static void sendAnimation(class_1551 drowned, class_3222 player, int duration) {
        DrownedGrabPayload payload = new DrownedGrabPayload(drowned.method_5628(), duration);
        Set<class_3222> recipients = new HashSet<>(PlayerLookup.tracking(drowned));
        recipients.add(player);
        for (class_3222 recipient : recipients) {
            ServerPlayNetworking.send(recipient, payload);
        }
    }

    /** Server-authoritative: whether this player is currently held by a drowned. */
    public static boolean isGrabbed(class_3222 player) {
        return ACTIVE.containsKey(player.method_5667());
    }

    /**
     * Advance every active grab: check the break conditions, and otherwise hold
     * the player, drag them down and drain their air.
     */
    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;

        Iterator<Map.Entry<UUID, Grab>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Grab> entry = it.next();
            Grab g = entry.getValue();
            if (g.drowned.method_31481() || !g.drowned.method_5805() || g.player.method_31481()
                    || !g.player.method_5805() || g.player.method_51469() != g.drowned.method_73183()) {
                it.remove();
                continue;
            }

            g.age++;
            boolean brokeFree = false;
            if (g.drowned.method_6032() < g.lastHealth - 0.01f && g.age > BREAK_FREE_GRACE_TICKS) {
                brokeFree = true;
            }
            g.lastHealth = g.drowned.method_6032();
            boolean tooFar = g.drowned.method_5858(g.player) > MAX_HOLD_RANGE * MAX_HOLD_RANGE;

            if (brokeFree || tooFar || !g.player.method_5799() || g.age >= GRAB_TICKS) {
                if (g.age < GRAB_TICKS) sendAnimation(g.drowned, g.player, 0);
                if (g.player.method_51469() instanceof class_3218 world) {
                    NEXT_GRAB.put(entry.getKey(), world.method_75260() + COOLDOWN_TICKS);
                    world.method_43128(null, g.player.method_23317(), g.player.method_23318(), g.player.method_23321(),
                            class_3417.field_14810, class_3419.field_15251, 0.6f, 1.2f);
                }
                it.remove();
                continue;
            }

            hold(g);
        }
    }

    /**
     * One tick of the hold: the drowned stops and looks at the player, the player
     * is moved toward a fixed horizontal distance from the drowned and pulled down
     * until {@link #MAX_PULL_DEPTH}, fall distance is cleared and air is drained
     * while submerged.
     */
    private static void hold(Grab g) {
        class_1551 drowned = g.drowned;
        class_3222 player = g.player;
        if (!(player.method_51469() instanceof class_3218 world)) return;

        drowned.method_5942().method_6340();
        drowned.method_5988().method_6226(player, 60.f, 60.f);
        class_243 dPos = drowned.method_73189();
        class_243 pPos = player.method_73189();

        // Move the player part of the way toward the point HOLD_DISTANCE from the
        // drowned, along the line from the drowned to the player.
        double dx = pPos.field_1352 - dPos.field_1352;
        double dz = pPos.field_1350 - dPos.field_1350;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        double moveX = 0, moveZ = 0;
        if (horizontal > 1.0e-4) {
            double targetX = dPos.field_1352 + (dx / horizontal) * HOLD_DISTANCE;
            double targetZ = dPos.field_1350 + (dz / horizontal) * HOLD_DISTANCE;
            moveX = (targetX - pPos.field_1352) * HORIZONTAL_LERP;
            moveZ = (targetZ - pPos.field_1350) * HORIZONTAL_LERP;
        }

        double moveY = (g.startY - player.method_23318()) < MAX_PULL_DEPTH ? -PULL_PER_TICK : 0;

        // Collision safety: if the combined displacement would overlap world geometry,
        // drop the horizontal part; if the vertical part alone still collides, drop it too.
        // The displacement is applied through the server teleport request.
        class_238 box = player.method_5829();
        if (!world.method_8587(player, box.method_989(moveX, moveY, moveZ))) {
            moveX = 0;
            moveZ = 0;
            if (!world.method_8587(player, box.method_989(0, moveY, 0))) {
                moveY = 0;
            }
        }

        if (moveX != 0 || moveY != 0 || moveZ != 0) {
            player.field_13987.method_14363(
                    pPos.field_1352 + moveX, pPos.field_1351 + moveY, pPos.field_1350 + moveZ,
                    player.method_36454(), player.method_36455());
        }
        player.field_6017 = 0.0;

        // Drain the player's air while submerged.
        if (player.method_5869()) {
            player.method_5855(Math.max(0, player.method_5669() - AIR_DRAIN_PER_TICK));
        }
        if (g.age % 2 == 0) {
            world.method_65096(class_2398.field_11247, player.method_23317(), player.method_23320(),
                    player.method_23321(), 4, 0.25, 0.15, 0.25, 0.05);
        }
    }

    /** Drop all server-side state (held grabs, per-player grab cooldowns). */
    public static void clear() {
        ACTIVE.clear();
        NEXT_GRAB.clear();
    }
}
