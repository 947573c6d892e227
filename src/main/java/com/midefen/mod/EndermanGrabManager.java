package com.midefen.mod;

import com.midefen.mod.network.EndermanGrabPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1560;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Server-authoritative enderman grab.
 *
 * Starting a grab sends {@link EndermanGrabPayload} to the victim and everyone
 * tracking the enderman. The server then holds the player about
 * {@link #HOLD_DISTANCE} blocks in front of the enderman for
 * {@link #GRAB_TICKS} ticks, pulling them in gradually via {@link #PULL_LERP}
 * so it never snaps. When the hold ends the player is teleported to the
 * destination.
 */
public final class EndermanGrabManager {
    /** Hold length in ticks; also sent to clients in the payload. */
    public static final int GRAB_TICKS = 12;

    /**
     * Horizontal distance from the enderman toward the victim at which the victim is held.
     */
    private static final double HOLD_DISTANCE = 1.3;
    /** Lift above the victim's starting height while held. */
    private static final double HOLD_LIFT = 0.4;
    /**
     * Fraction of the remaining gap closed per tick: asymptotic smoothing
     * instead of a snap, so the approach reads as being dragged in.
     */
    private static final double PULL_LERP = 0.5;

    private static final class Grab {
        final class_1560 enderman;
        final class_3222 player;
        final class_243 destination;
        /** Victim's height at grab time: the hold floats above this. */
        final double startY;
        /**
         * Counted down after each hold; the 12th held tick releases the player.
         */
        int ticksLeft = GRAB_TICKS;

        Grab(class_1560 enderman, class_3222 player, class_243 destination) {
            this.enderman = enderman;
            this.player = player;
            this.destination = destination;
            this.startY = player.method_73189().field_1351;
        }
    }

    /**
     * Keyed by victim: one grab per player, though one enderman may hold several.
     */
    private static final Map<UUID, Grab> ACTIVE = new HashMap<>();

    private EndermanGrabManager() {
    }

    /**
     * Starts a grab. A second trigger for the same player while one is running
     * is ignored.
     */
    public static void start(class_1560 enderman, class_3222 player, class_243 destination) {
        if (ACTIVE.containsKey(player.method_5667())) {
            return;
        }
        ACTIVE.put(player.method_5667(), new Grab(enderman, player, destination));
        EndermanGrabPayload payload =
                new EndermanGrabPayload(enderman.method_5628(), player.method_5628(), GRAB_TICKS);
        // The player always gets the payload (they may not be tracking themselves).
        Set<class_3222> recipients = new HashSet<>(PlayerLookup.tracking(enderman));
        recipients.add(player);
        for (class_3222 recipient : recipients) {
            ServerPlayNetworking.send(recipient, payload);
        }
        if (enderman.method_73183() instanceof class_3218 world) {
            world.method_8396(null, enderman.method_24515(), class_3417.field_14967,
                    class_3419.field_15251, 1.0F, 0.6F);
        }
    }

    /** Server-tick hook: advances every active grab, ending them when done or interrupted. */
    public static void tick(MinecraftServer server) {
        Iterator<Grab> it = ACTIVE.values().iterator();
        while (it.hasNext()) {
            Grab grab = it.next();
            // A victim who changes dimension counts as interrupted, like death or removal of
            // either entity.
            if (grab.enderman.method_31481() || !grab.enderman.method_5805()
                    || grab.player.method_31481() || !grab.player.method_5805()
                    || grab.player.method_51469() != grab.enderman.method_73183()) {
                it.remove(); // interrupted — leave the player wherever they are
                continue;
            }
            hold(grab);
            // Decrement after holding, so the player is held on exactly GRAB_TICKS ticks before
            // the teleport.
            if (--grab.ticksLeft <= 0) {
                release(grab);
                it.remove();
            }
        }
    }

    /** Drops all state without touching players. */
    public static void clear() {
        ACTIVE.clear();
    }

    private static void hold(Grab grab) {
        class_1560 enderman = grab.enderman;
        class_3222 player = grab.player;

        // Keep the pathing AI at rest so it never fights the carry.
        enderman.method_5942().method_6340();

        class_243 ePos = enderman.method_73189();
        class_243 pPos = player.method_73189();

        // Always face the victim.
        double dx = pPos.field_1352 - ePos.field_1352;
        double dz = pPos.field_1350 - ePos.field_1350;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Same -90° offset as elsewhere: yaw 0 faces +Z.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        enderman.method_36456(yaw);
        enderman.method_5636(yaw);
        enderman.method_5847(yaw);
        // Also guards the division by horizontal below.
        if (horizontal < 1.0E-4) {
            return; // victim directly above or below — keep facing, hold position
        }

        class_243 targetPos = new class_243(
                ePos.field_1352 + (dx / horizontal) * HOLD_DISTANCE,
                grab.startY + HOLD_LIFT,
                ePos.field_1350 + (dz / horizontal) * HOLD_DISTANCE);

        // Half the remaining gap per tick: a 2-block gap becomes 1, then 0.5, then 0.25.
        double x = pPos.field_1352 + (targetPos.field_1352 - pPos.field_1352) * PULL_LERP;
        double y = pPos.field_1351 + (targetPos.field_1351 - pPos.field_1351) * PULL_LERP;
        double z = pPos.field_1350 + (targetPos.field_1350 - pPos.field_1350) * PULL_LERP;
        // Moves the player through their connection, keeping their own yaw and pitch so their view
        // does not jerk.
        player.field_13987.method_14363(x, y, z, player.method_36454(), player.method_36455());
        player.field_6017 = 0;
    }

    private static void release(Grab grab) {
        class_3222 player = grab.player;
        // Without a server world there is no teleport or sound; the player stays at the hold
        // point.
        if (!(player.method_51469() instanceof class_3218 world)) {
            return;
        }
        // A sound plays at both ends, so watchers at departure and arrival each hear it.
        world.method_8396(null, class_2338.method_49638(player.method_73189()),
                class_3417.field_14879, class_3419.field_15251, 1.0F, 1.0F);
        player.field_13987.method_14363(grab.destination.field_1352, grab.destination.field_1351,
                grab.destination.field_1350, player.method_36454(), player.method_36455());
        player.field_6017 = 0;
        world.method_8396(null, class_2338.method_49638(grab.destination),
                class_3417.field_14879, class_3419.field_15251, 1.0F, 1.0F);
    }
}
