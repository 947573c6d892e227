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
import net.minecraft.class_1590;
import net.minecraft.class_1642;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

/**
 * When a player hits a zombie, rallies the zombies around it against that player: every member gets a
 * speed boost, the ones still far away are given slots on a ring around the player, and once enough of
 * them are in position (or the formation times out) the whole swarm charges.
 *
 * Slot count equals the number of zombies that actually need to come to you — those already within
 * {@link #ENGAGE_DISTANCE} don't need to move at all, so they aren't part of the ring.
 */
public final class ZombieSwarmManager {

    /** How far around the hit zombie to look for other zombies to rally. */
    private static final double RALLY_RANGE = 24.0;
    /** Zombies farther than this from the player aren't rallied. */
    private static final double MAX_PLAYER_DISTANCE = 32.0;

    /** Zombies already within this distance of the player don't take a slot on the ring. */
    public static final double ENGAGE_DISTANCE = 4.0;
    /** Don't check readiness (and potentially charge) until the formation has had at least this long to settle. */
    private static final int MIN_FORMATION_TICKS = 20;
    /** Charge regardless of readiness after this long, so a stuck zombie can't hold the swarm off forever. */
    private static final int FORMATION_TIMEOUT_TICKS = 120;
    /** Charge once this fraction of slotted zombies have individually reached their slot. */
    private static final double READY_FRACTION = 0.75;
    /** How long the shared charge boost lasts. */
    private static final int CHARGE_BOOST_TICKS = 100;
    /** Cooldown before this player can trigger a new rally. */
    private static final int RALLY_COOLDOWN_TICKS = 200;

    /** Movement-speed boost given to every swarm member. */
    private static final double SPEED_BOOST = 0.35;

    // Formation ring geometry: radius grows with swarm size so a larger swarm doesn't crowd one tile.
    private static final double RING_BASE_RADIUS = 3.5;
    /**
     * Radius is 3.5 + 0.5 per slotted zombie, clamped to 5..9: 2 or 3 zombies get 5.0, 6 get 6.5,
     * and 11 or more get 9.0.
     */
    private static final double RING_PER_ZOMBIE = 0.5;
    private static final double RING_MIN_RADIUS = 5.0;
    private static final double RING_MAX_RADIUS = 9.0;

    /** Play the rally "cry" on at most this many members — enough to convey the idea, not deafening. */
    private static final int MAX_CRIES = 6;

    /**
     * One fixed id shared by every swarm: applyBoost adds the modifier only when the id is not
     * already present, and removeBoost removes it by this id.
     */
    private static final class_2960 SWARM_BOOST_ID =
            class_2960.method_60655("midefen", "zombie_swarm_boost");

    /** Shared state for one player's rallied swarm. */
    public static final class Swarm {
        final class_3218 world;
        final class_3222 player;
        /** Everyone in the rally, for cleanup only. */
        final List<class_1642> members = new ArrayList<>();
        /** Slot index per zombie, in order around the ring — only zombies that actually needed to move. */
        final Map<class_1642, Integer> slots = new HashMap<>();
        /**
         * Always a subset of the keys of slots; both are emptied together when the charge begins.
         */
        final Set<class_1642> ready = new HashSet<>();
        /**
         * World time at the rally; tick measures formation age from here.
         */
        final long startTime;
        /**
         * Fixed when the ring is laid out and never lowered on release, so remaining zombies keep
         * their angles and a released zombie leaves a gap.
         */
        int slotCount;
        /** Bearing (radians) from the player to slot 0; slots are spaced 2π/n around from here. */
        double baseAngle;
        double radius;
        /**
         * Once set it is never cleared; the swarm is dissolved when world time reaches chargeEnd.
         */
        boolean charging;
        long chargeEnd;

        Swarm(class_3218 world, class_3222 player) {
            this.world = world;
            this.player = player;
            this.startTime = world.method_75260();
        }
    }

    /** player UUID -> the player's currently rallied swarm, if any */
    private static final Map<UUID, Swarm> BY_PLAYER = new HashMap<>();
    /** zombie -> the swarm it is currently forming up in */
    private static final Map<class_1642, Swarm> BY_ZOMBIE = new HashMap<>();
    /** player UUID -> earliest world time that player can trigger another rally */
    private static final Map<UUID, Long> NEXT_RALLY = new HashMap<>();

    private ZombieSwarmManager() {}

    /** Call when a zombie gets hit by a player. No-op while the player already has a swarm or is on cooldown. */
    public static void rally(class_3218 world, class_1642 hit, class_3222 player) {
        if (hit instanceof class_1590 || player.method_68878() || player.method_7325()) return;
        long now = world.method_75260();
        // One swarm per player at a time. A player with no cooldown entry reads as 0, so the first
        // rally is always allowed.
        if (BY_PLAYER.containsKey(player.method_5667()) || now < NEXT_RALLY.getOrDefault(player.method_5667(), 0L)) return;

        // The search area is the hit zombie's box grown by RALLY_RANGE on every side (a box, not a
        // sphere). The player distance below is compared squared, so it is a true 32-block sphere.
        class_238 box = hit.method_5829().method_1014(RALLY_RANGE);
        List<class_1642> found = new ArrayList<>(world.method_8390(class_1642.class, box,
                z -> z.method_5805() && !(z instanceof class_1590)
                        && (z == hit || !(z instanceof class_1551) || !z.method_5799())
                        && z.method_5858(player) <= MAX_PLAYER_DISTANCE * MAX_PLAYER_DISTANCE));
        // The hit zombie joins even when the query left it out, for example when it is farther
        // than MAX_PLAYER_DISTANCE from the player.
        if (!found.contains(hit)) found.add(hit);
        // A lone zombie starts no swarm and sets no cooldown.
        if (found.size() < 2) return;

        Swarm swarm = new Swarm(world, player);
        List<class_1642> forming = new ArrayList<>();
        int cries = 0;
        for (class_1642 z : found) {
            z.method_5980(player);
            applyBoost(z);
            swarm.members.add(z);
            // A zombie that is already forming in another player's swarm still gets the boost and
            // membership but no slot here.
            if (z.method_5858(player) > ENGAGE_DISTANCE * ENGAGE_DISTANCE && !BY_ZOMBIE.containsKey(z)) {
                forming.add(z);
            }
            // The counter rises for every member, so only the first MAX_CRIES in query order cry.
            if (cries++ < MAX_CRIES) {
                world.method_43128(null, z.method_23317(), z.method_23318(), z.method_23321(),
                        class_3417.field_15174, class_3419.field_15251, 1.0f,
                        0.6f + z.method_59922().method_43057() * 0.2f);
            }
        }

        // With fewer than two zombies to place, no ring is built and the swarm goes straight to
        // charging with empty slots.
        if (forming.size() >= 2) {
            // Order around the ring by bearing from the player, so two zombies on the left and two on
            // the right never swap sides on their way across.
            forming.sort(Comparator.comparingDouble(z -> bearing(player, z)));
            swarm.slotCount = forming.size();
            swarm.baseAngle = bearing(player, forming.get(0));
            swarm.radius = Math.max(RING_MIN_RADIUS, Math.min(RING_MAX_RADIUS,
                    RING_BASE_RADIUS + RING_PER_ZOMBIE * forming.size()));
            for (int i = 0; i < forming.size(); i++) {
                swarm.slots.put(forming.get(i), i);
                // BY_ZOMBIE only ever holds slotted zombies, never ones within ENGAGE_DISTANCE.
                BY_ZOMBIE.put(forming.get(i), swarm);
            }
        } else {
            // Too few zombies need to form up — charge straight away.
            swarm.charging = true;
            swarm.chargeEnd = now + CHARGE_BOOST_TICKS;
        }
        BY_PLAYER.put(player.method_5667(), swarm);
    }

    /** Bearing in radians from {@code player} to {@code zombie} around the player's feet. */
    private static double bearing(class_3222 player, class_1642 zombie) {
        // Angle 0 points along +x and grows toward +z. This matches the cos/sin used in
        // slotPosition, so slot 0 lies on the same line as the first sorted zombie.
        return Math.atan2(zombie.method_23321() - player.method_23321(),
                zombie.method_23317() - player.method_23317());
    }

    /** @return the swarm this zombie is currently forming up in, or null. */
    public static Swarm swarmOf(class_1642 zombie) {
        return BY_ZOMBIE.get(zombie);
    }

    public static class_3222 playerOf(Swarm swarm) {
        return swarm.player;
    }

    /** @return true while the swarm is still forming and its player is alive. */
    public static boolean isForming(Swarm swarm) {
        // Null-tolerant so the result of swarmOf can be passed straight in.
        return swarm != null && !swarm.charging && swarm.player.method_5805() && !swarm.player.method_31481();
    }

    public static class_243 slotPosition(Swarm swarm, class_1642 zombie) {
        Integer i = swarm.slots.get(zombie);
        if (i == null) return swarm.player.method_73189(); // no slot: head for the player
        return slotPosition(swarm, i, swarm.radius);
    }

    /**
     * radiusScale multiplies the ring radius: 0.5 on a 6-block ring puts the target 3 blocks from
     * the player.
     */
    public static class_243 slotPosition(Swarm swarm, class_1642 zombie, double radiusScale) {
        Integer i = swarm.slots.get(zombie);
        if (i == null) return swarm.player.method_73189();
        return slotPosition(swarm, i, swarm.radius * radiusScale);
    }

    private static class_243 slotPosition(Swarm swarm, int i, double radius) {
        // max(1, …) avoids dividing by zero once slotCount is 0. With 4 slots they are spaced π/2
        // apart.
        double angle = swarm.baseAngle + i * (2.0 * Math.PI / Math.max(1, swarm.slotCount));
        // Slot height is the player's y, whatever the terrain under the slot.
        return new class_243(swarm.player.method_23317() + Math.cos(angle) * radius,
                swarm.player.method_23318(),
                swarm.player.method_23321() + Math.sin(angle) * radius);
    }

    /** Marks whether a forming zombie has reached its slot. */
    public static void setReady(class_1642 zombie, boolean ready) {
        Swarm swarm = BY_ZOMBIE.get(zombie);
        // Ignored for zombies with no slot, including every zombie once its swarm is charging.
        if (swarm == null) return;
        if (ready) swarm.ready.add(zombie);
        else swarm.ready.remove(zombie);
    }

    /** Takes a zombie out of its swarm's formation. */
    public static void release(class_1642 zombie) {
        // Only the slot and ready entries are dropped; the zombie stays in members, so it keeps
        // the boost until the swarm dissolves.
        Swarm swarm = BY_ZOMBIE.remove(zombie);
        if (swarm != null) {
            swarm.slots.remove(zombie);
            swarm.ready.remove(zombie);
        }
    }

    /** Called once per server tick. */
    public static void tick(MinecraftServer server) {
        if (BY_PLAYER.isEmpty()) return;
        Iterator<Map.Entry<UUID, Swarm>> it = BY_PLAYER.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Swarm> entry = it.next();
            Swarm swarm = entry.getValue();
            long now = swarm.world.method_75260();
            // A player in a different world counts as gone, as do a removed or dead player.
            boolean playerGone = swarm.player.method_31481() || !swarm.player.method_5805()
                    || swarm.player.method_51469() != swarm.world;

            // Drop anyone killed or despawned mid-formation.
            swarm.slots.keySet().removeIf(z -> z.method_31481() || !z.method_5805());
            swarm.ready.removeIf(z -> z.method_31481() || !z.method_5805());
            swarm.members.removeIf(z -> z.method_31481() || !z.method_5805());

            if (!swarm.charging && !playerGone) {
                long age = now - swarm.startTime;
                // The threshold is rounded up: 5 slots need ceil(3.75) = 4 ready, and 1 slot needs
                // 1.
                int needed = (int) Math.ceil(READY_FRACTION * swarm.slots.size());
                boolean inPosition = !swarm.slots.isEmpty() && swarm.ready.size() >= needed;
                // The swarm charges when every slot has been released, after
                // FORMATION_TIMEOUT_TICKS, or after MIN_FORMATION_TICKS once enough zombies are
                // ready.
                if (swarm.slots.isEmpty() || age >= FORMATION_TIMEOUT_TICKS
                        || (age >= MIN_FORMATION_TICKS && inPosition)) {
                    beginCharge(swarm, now);
                }
            }

            // The cooldown starts when the swarm dissolves, not when it rallies. A player who
            // leaves mid-formation also gets the cooldown.
            if (playerGone || (swarm.charging && now >= swarm.chargeEnd)) {
                dissolve(swarm);
                NEXT_RALLY.put(entry.getKey(), now + RALLY_COOLDOWN_TICKS);
                // Removal goes through the iterator because the map is being walked.
                it.remove();
            }
        }
    }

    /**
     * Members keep their speed boost through the charge; it is only removed in dissolve.
     */
    private static void beginCharge(Swarm swarm, long now) {
        // Re-aim every slotted zombie at the player and take it out of the formation.
        for (class_1642 z : swarm.slots.keySet()) {
            z.method_5980(swarm.player);
            BY_ZOMBIE.remove(z);
        }
        swarm.slots.clear();
        swarm.ready.clear();
        swarm.charging = true;
        swarm.chargeEnd = now + CHARGE_BOOST_TICKS;
    }

    private static void dissolve(Swarm swarm) {
        for (class_1642 z : swarm.members) {
            // A zombie still in another player's swarm keeps the shared boost.
            if (BY_PLAYER.values().stream().noneMatch(s -> s != swarm && s.members.contains(z))) removeBoost(z);
        }
        // Drops mappings for zombies still slotted when a player leaves before the charge.
        BY_ZOMBIE.values().removeIf(s -> s == swarm);
    }

    /** Drops every swarm so no member silently keeps the boost modifier. */
    public static void clear() {
        // Unlike dissolve, this sets no cooldown, and the cooldown table is wiped too.
        for (Swarm swarm : BY_PLAYER.values()) {
            for (class_1642 z : swarm.members) {
                removeBoost(z);
            }
        }
        BY_PLAYER.clear();
        BY_ZOMBIE.clear();
        NEXT_RALLY.clear();
    }

    private static void applyBoost(class_1642 zombie) {
        class_1324 speed = zombie.method_5996(class_5134.field_23719);
        if (speed != null && !speed.method_6196(SWARM_BOOST_ID)) {
            speed.method_26835(new class_1322(SWARM_BOOST_ID, SPEED_BOOST, class_1322.class_1323.field_6331));
        }
    }

    private static void removeBoost(class_1642 zombie) {
        class_1324 speed = zombie.method_5996(class_5134.field_23719);
        if (speed != null) speed.method_6200(SWARM_BOOST_ID);
    }
}
