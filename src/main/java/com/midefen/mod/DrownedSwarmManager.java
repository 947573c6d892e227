package com.midefen.mod;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1551;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side drowned rush: when a player fights a drowned underwater, nearby
 * drowned share the aggro and, rather than piling in, first spread out into a
 * <b>three-dimensional shell of slots</b> around the player.
 *
 * Every drowned that still has to approach is assigned a fixed point on the
 * shell, ordered by its bearing around the player. Three elevation rings spread
 * the drowned up, down and sideways instead of all swimming to the same point.
 * The shell's front is fixed to the bearing of the first slotted drowned, so the
 * formation does not rotate during the fight. Dead or removed drowned are
 * dropped from their slot so they are never waited for. Once enough members have
 * reached their slots, a timeout elapses, or the player leaves the water, the
 * swarm <b>charges</b>: everyone attacks at once.
 *
 * A <b>lone drowned is never claimed</b> — it keeps the vanilla behaviour.
 */
public final class DrownedSwarmManager {
    /** Radius around the hit drowned searched for others to join the rally. */
    private static final double RALLY_RANGE = 24.0;
    /** Drowned farther than this from the player are not rallied. */
    private static final double MAX_PLAYER_DISTANCE = 32.0;
    /** Drowned already within this distance of the player engage without taking a slot. */
    public static final double ENGAGE_DISTANCE = 4.0;
    /** Minimum formation time before a swarm that is in position may charge. */
    private static final int MIN_FORMATION_TICKS = 20;
    /**
     * Upper bound on formation: past this age the swarm charges even if few members are in
     * position (120 ticks is 6 seconds at 20 ticks per second).
     */
    private static final int FORMATION_TIMEOUT_TICKS = 120;
    /** Charge once this fraction of the slotted members have reached their slots. */
    private static final double READY_FRACTION = 0.75;
    /**
     * Length of the charge; when it ends the swarm dissolves and every member loses the speed
     * boost.
     */
    private static final int CHARGE_BOOST_TICKS = 120;
    /**
     * Counted from the tick the swarm dissolves, not from the rally.
     */
    private static final int RALLY_COOLDOWN_TICKS = 200;
    /**
     * Amount of the movement-speed modifier added under SWARM_BOOST_ID.
     */
    private static final double SPEED_BOOST = 0.35;

    /** Base shell radius around the player, and how much it grows per drowned so no ring is crowded. */
    private static final double SHELL_BASE_RADIUS = 3.5;
    /**
     * Radius is 3.5 + 0.5 per former, clamped to [4.0, 8.0]: 2 formers give 4.5, and 9 or more
     * give 8.0.
     */
    private static final double SHELL_PER_DROWNED = 0.5;
    private static final double SHELL_MIN_RADIUS = 4.0;
    private static final double SHELL_MAX_RADIUS = 8.0;
    /** Elevation angle step, in radians, between the shell's three rings. */
    private static final double SHELL_ELEVATION = 0.5;

    /** Cap on audible cries per rally. */
    private static final int MAX_CRIES = 6;

    /** Stable modifier id for the swarm speed boost. */
    private static final class_2960 SWARM_BOOST_ID =
            class_2960.method_60655("midefen", "drowned_swarm_boost");

    /**
     * One active swarm. {@code slots} maps each slotted member to its index on
     * the shell, {@code radius} is the shell radius and {@code ready} tracks who
     * has reached its slot. {@code members} holds every rallied drowned, which
     * keep the speed boost until the swarm dissolves.
     */
    public static final class Swarm {
        final class_3218 world;
        final class_3222 player;
        final List<class_1551> members = new ArrayList<>();
        final Map<class_1551, Integer> slots = new HashMap<>();
        final Set<class_1551> ready = new HashSet<>();
        final long startTime;
        int slotCount;
        /** Bearing (radians) of the first slotted drowned: the shell's front, fixed for the whole fight. */
        double baseAngle;
        double radius;
        boolean charging;
        long chargeEnd;

        Swarm(class_3218 world, class_3222 player) {
            this.world = world;
            this.player = player;
            this.startTime = world.method_75260();
        }
    }

    /**
     * One swarm per player UUID; rally refuses a second while this entry exists.
     */
    private static final Map<UUID, Swarm> BY_PLAYER = new HashMap<>();
    /**
     * Holds only slotted formers, not every member, so engaged drowned never look like they are
     * forming.
     */
    private static final Map<class_1551, Swarm> BY_DROWNED = new HashMap<>();
    /**
     * Earliest world time each player may be rallied against again.
     */
    private static final Map<UUID, Long> NEXT_RALLY = new HashMap<>();

    private DrownedSwarmManager() {
    }

    /**
     * @return true when both the hit drowned and the player are in water.
     */
    public static boolean isUnderwaterFight(class_1551 hit, class_3222 player) {
        return hit.method_5799() && player.method_5799();
    }

    /**
     * Rallies every drowned near the player into a swarm and applies the speed
     * boost to all of them. A lone drowned is left alone.
     */
    public static void rally(class_3218 world, class_1551 hit, class_3222 player) {
        if (player.method_68878() || player.method_7325()) {
            return;
        }

        long now = world.method_75260();
        // One swarm per player at a time, and a cooldown between rallies.
        if (BY_PLAYER.containsKey(player.method_5667())
                || now < NEXT_RALLY.getOrDefault(player.method_5667(), 0L)) {
            return;
        }

        // The box is centred on the hit drowned, so distance to the player is filtered separately.
        List<class_1551> found = new ArrayList<>(world.method_8390(class_1551.class,
                hit.method_5829().method_1014(RALLY_RANGE),
                d -> d.method_5805() && d.method_5799()
                        && d.method_5858(player) <= MAX_PLAYER_DISTANCE * MAX_PLAYER_DISTANCE));
        // The hit drowned always counts, even when the filter excluded it.
        if (!found.contains(hit)) {
            found.add(hit);
        }

        // One drowned fighting alone stays vanilla — no rally, no boost.
        if (found.size() < 2) {
            return;
        }

        Swarm swarm = new Swarm(world, player);
        // Members already close engage immediately; the rest are the formers that
        // take a slot on the three-dimensional shell.
        List<class_1551> formers = new ArrayList<>();
        int cries = 0;
        for (class_1551 drowned : found) {
            drowned.method_5980(player);
            applyBoost(drowned);
            swarm.members.add(drowned);
            // A drowned already slotted in another swarm still joins and gets the boost, but takes
            // no slot here.
            if (drowned.method_5858(player) > ENGAGE_DISTANCE * ENGAGE_DISTANCE
                    && !BY_DROWNED.containsKey(drowned)) {
                formers.add(drowned);
            }
            // The counter rises every pass, so only the first MAX_CRIES members cry; pitch is 0.6
            // to 0.8.
            if (cries++ < MAX_CRIES) {
                world.method_43128(null, drowned.method_23317(), drowned.method_23318(), drowned.method_23321(),
                        class_3417.field_14980, class_3419.field_15251,
                        1.0F, 0.6F + drowned.method_59922().method_43057() * 0.2F);
            }
        }

        // With a single former there is nothing to spread out, so the swarm charges at once.
        if (formers.size() >= 2) {
            // Order the formers by their bearing around the player, so each takes
            // the shell point on its own side.
            formers.sort(Comparator.comparingDouble(d -> bearing(player, d)));
            swarm.slotCount = formers.size();
            // The front is fixed now and kept for the whole fight.
            swarm.baseAngle = bearing(player, formers.get(0));
            swarm.radius = Math.max(SHELL_MIN_RADIUS,
                    Math.min(SHELL_MAX_RADIUS, SHELL_BASE_RADIUS + SHELL_PER_DROWNED * formers.size()));
            for (int i = 0; i < formers.size(); i++) {
                swarm.slots.put(formers.get(i), i);
                BY_DROWNED.put(formers.get(i), swarm);
            }
        } else {
            // Too few need to approach for a formation: skip to the charge.
            swarm.charging = true;
            swarm.chargeEnd = now + CHARGE_BOOST_TICKS;
        }

        BY_PLAYER.put(player.method_5667(), swarm);
    }

    /** Bearing (radians) from the player out to a drowned. */
    private static double bearing(class_3222 player, class_1551 drowned) {
        return Math.atan2(drowned.method_23321() - player.method_23321(),
                drowned.method_23317() - player.method_23317());
    }

    // ── Lookups ─────────────────────────────────────────────────────────

    public static Swarm swarmOf(class_1551 drowned) {
        return BY_DROWNED.get(drowned);
    }

    public static class_3222 playerOf(Swarm swarm) {
        return swarm.player;
    }

    /** True while the formation is still taking shape. */
    public static boolean isForming(Swarm swarm) {
        return swarm != null && !swarm.charging && swarm.player.method_5805()
                && !swarm.player.method_31481();
    }

    /**
     * World position of a member's slot on the shell around the player, with the
     * shell radius scaled by {@code radiusScale}. Falls back to the player's
     * position when the member holds no slot.
     */
    public static class_243 slotPosition(Swarm swarm, class_1551 drowned, double radiusScale) {
        Integer index = swarm.slots.get(drowned);
        if (index == null) {
            return swarm.player.method_73189();
        }
        return slotPosition(swarm, index, swarm.radius * radiusScale);
    }

    /** Slot {@code index}: spaced evenly around the player from the front bearing, on one of three elevation rings. */
    private static class_243 slotPosition(Swarm swarm, int index, double radius) {
        // Slots are 2π/slotCount apart: 4 slots sit at front, +90°, +180° and +270°. max(1, …)
        // avoids dividing by zero.
        double angle = swarm.baseAngle + index * (2 * Math.PI / Math.max(1, swarm.slotCount));
        // index % 3 cycles the rings -0.5, 0, +0.5 rad, so neighbouring slots alternate low, level
        // and high.
        double elevation = ((index % 3) - 1) * SHELL_ELEVATION;
        // Scaling horizontal by cos(elevation) keeps every slot exactly radius from the centre
        // point.
        double horizontal = Math.cos(elevation) * radius;
        class_3222 player = swarm.player;
        return new class_243(
                player.method_23317() + Math.cos(angle) * horizontal,
                player.method_23318() + player.method_17682() * 0.5 + Math.sin(elevation) * radius,
                player.method_23321() + Math.sin(angle) * horizontal);
    }

    /** Records whether a member has arrived at its slot (gates the charge). */
    public static void setReady(class_1551 drowned, boolean ready) {
        Swarm swarm = BY_DROWNED.get(drowned);
        if (swarm == null) {
            return;
        }
        if (ready) {
            swarm.ready.add(drowned);
        } else {
            swarm.ready.remove(drowned);
        }
    }

    /** Drops a member from its swarm's formation. */
    public static void release(class_1551 drowned) {
        // The drowned stays in members, so it keeps the boost until the swarm dissolves.
        Swarm swarm = BY_DROWNED.remove(drowned);
        if (swarm != null) {
            swarm.slots.remove(drowned);
            swarm.ready.remove(drowned);
        }
    }

    // ── Per-tick lifecycle ──────────────────────────────────────────────

    /** Server-tick hook: drops departed members and runs each swarm's state. */
    public static void tick(MinecraftServer server) {
        if (BY_PLAYER.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, Swarm>> it = BY_PLAYER.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Swarm> entry = it.next();
            Swarm swarm = entry.getValue();
            // Time is read from the swarm's own world, the same clock as startTime.
            long now = swarm.world.method_75260();

            boolean playerGone = swarm.player.method_31481() || !swarm.player.method_5805()
                    || swarm.player.method_51469() != swarm.world;

            // Dead or removed members are dropped so they are never waited for.
            swarm.slots.keySet().removeIf(d -> d.method_31481() || !d.method_5805());
            swarm.ready.removeIf(d -> d.method_31481() || !d.method_5805());
            swarm.members.removeIf(d -> d.method_31481() || !d.method_5805());

            if (!swarm.charging && !playerGone) {
                long age = now - swarm.startTime;
                // needed is rounded up: 5 slots need ceil(3.75) = 4 ready; 1 slot needs 1.
                int needed = (int) Math.ceil(READY_FRACTION * swarm.slots.size());
                boolean inPosition = !swarm.slots.isEmpty() && swarm.ready.size() >= needed;
                // An empty slot map means every slotted member died, so there is nothing left to
                // wait for.
                if (swarm.slots.isEmpty()
                        || age >= FORMATION_TIMEOUT_TICKS
                        || (age >= MIN_FORMATION_TICKS && inPosition)
                        || !swarm.player.method_5799()) {
                    beginCharge(swarm, now);
                }
            }

            // A departed player dissolves the swarm even mid-formation, and the cooldown still
            // starts.
            if (playerGone || (swarm.charging && now >= swarm.chargeEnd)) {
                dissolve(swarm);
                NEXT_RALLY.put(entry.getKey(), now + RALLY_COOLDOWN_TICKS);
                // dissolve only touches BY_DROWNED, so removing through this BY_PLAYER iterator
                // stays valid.
                it.remove();
            }
        }
    }

    /** Everyone attacks at once now. */
    private static void beginCharge(Swarm swarm, long now) {
        // Only slotted members are retargeted here; close members were given the target at rally
        // time.
        for (class_1551 drowned : swarm.slots.keySet()) {
            drowned.method_5980(swarm.player);
            BY_DROWNED.remove(drowned);
        }
        swarm.slots.clear();
        swarm.ready.clear();
        swarm.charging = true;
        swarm.chargeEnd = now + CHARGE_BOOST_TICKS;
    }

    private static void dissolve(Swarm swarm) {
        for (class_1551 drowned : swarm.members) {
            // A drowned still in another player's swarm keeps the shared boost.
            if (BY_PLAYER.values().stream().noneMatch(s -> s != swarm && s.members.contains(drowned))) {
                removeBoost(drowned);
            }
        }
        // Drops any BY_DROWNED entries still pointing at this swarm, including members that died
        // while slotted.
        BY_DROWNED.values().removeIf(s -> s == swarm);
    }

    /** Releases everything so no state leaks. */
    public static void clear() {
        // Boosts are stripped before the maps are dropped; otherwise members would keep the
        // modifier.
        for (Swarm swarm : BY_PLAYER.values()) {
            for (class_1551 drowned : swarm.members) {
                removeBoost(drowned);
            }
        }
        BY_PLAYER.clear();
        BY_DROWNED.clear();
        NEXT_RALLY.clear();
    }

    // ── Attribute boosts ────────────────────────────────────────────────

    private static void applyBoost(class_1551 drowned) {
        class_1324 speed = drowned.method_5996(class_5134.field_23719);
        // The check keeps an already boosted drowned, such as one in another swarm, from getting
        // the same modifier id twice.
        if (speed != null && !speed.method_6196(SWARM_BOOST_ID)) {
            speed.method_26835(new class_1322(
                    SWARM_BOOST_ID, SPEED_BOOST, class_1322.class_1323.field_6331));
        }
    }

    private static void removeBoost(class_1551 drowned) {
        class_1324 speed = drowned.method_5996(class_5134.field_23719);
        if (speed != null) {
            speed.method_6200(SWARM_BOOST_ID);
        }
    }
}
