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
import net.minecraft.class_1493;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_5575;
import net.minecraft.server.MinecraftServer;

/**
 * Call the Pack: wild wolves rally into a ring around a player, circle, then charge.
 */
public final class WolfPackManager {

    /** Volume of the rally howl. */
    private static final float HOWL_VOLUME = 4.0F;

    /** Engage range around the player. */
    public static final double ENGAGE_DISTANCE = 4.0;

    /** Min ticks before a ring may lock. */
    private static final int MIN_FORMATION_TICKS = 20;
    /** After this, the pack charges even if wolves are still walking. */
    private static final int FORMATION_TIMEOUT_TICKS = 600;
    /** Fraction of wolves in slots before ring is allowed to lock. */
    private static final double READY_FRACTION = 0.75;
    /** Ticks of orbiting before the charge. */
    private static final int CIRCLE_TICKS = 140;
    /** Orbit angular speed (rad/tick). */
    private static final double ORBIT_SPEED = 0.05;
    /** Per-wolf drift tolerance around ring slot. */
    public static final double RING_TOLERANCE = 2.5;

    /**
     * Length of the charge window that beginCharge and the no-ring path in rally open; the pack
     * dissolves once it ends.
     */
    private static final int CHARGE_BOOST_TICKS = 160;
    /**
     * Set when a pack dissolves, so the next rally waits this long after the charge ends, not
     * after the howl.
     */
    private static final int RALLY_COOLDOWN_TICKS = 400;
    /** Cooldown when no one answered. */
    private static final int LONE_HOWL_COOLDOWN_TICKS = 100;
    private static final double SPEED_BOOST = 0.3;

    /** Ring radius: base + per-wolf, clamped. */
    private static final double RING_BASE_RADIUS = 4.0;
    private static final double RING_PER_WOLF = 0.5;
    private static final double RING_MIN_RADIUS = 6.0;
    private static final double RING_MAX_RADIUS = 10.0;

    /**
     * Fixed id lets applyBoost detect an existing modifier and lets removeBoost strip it without
     * keeping a reference.
     */
    private static final class_2960 PACK_BOOST_ID =
            class_2960.method_60655("midefen", "wolf_pack_boost");

    /** One rally ring per player. */
    public static final class Pack {
        final class_3218 world;
        final class_3222 player;
        final List<class_1493> members = new ArrayList<>();
        /** Wolf -> slot index, only while forming. */
        final Map<class_1493, Integer> slots = new HashMap<>();
        final Set<class_1493> ready = new HashSet<>();
        final long startTime;
        int slotCount;
        double baseAngle;
        double orbitAngle;
        double orbitDir = 1.0;
        double radius;

        /** Round-the-player start, or -1. */
        long circleStart = -1;

        boolean charging;
        long chargeEnd;

        Pack(class_3218 world, class_3222 player) {
            this.world = world;
            this.player = player;
            this.startTime = world.method_75260();
        }
    }

    /**
     * One live pack per player UUID; an entry is removed only by tick when the pack dissolves, or
     * by clear.
     */
    private static final Map<UUID, Pack> BY_PLAYER = new HashMap<>();
    /**
     * Holds only wolves that currently have a ring slot. beginCharge and release remove entries,
     * and dissolve sweeps by pack so entries left by dead wolves also go.
     */
    private static final Map<class_1493, Pack> BY_WOLF = new HashMap<>();
    /** Rally cooldown: player -> game time. */
    private static final Map<UUID, Long> NEXT_RALLY = new HashMap<>();

    private WolfPackManager() {}

    /**
     * Howl -> assemble ring: form-up -> orbit -> charge -> release. Rally
     * gate: untamed wolf + player not creative/spectator + no live ring +
     * rally cooldown over. Needs at least two untamed adult wolves.
     */
    public static void rally(class_3218 world, class_1493 hit, class_3222 player) {
        if (hit.method_6181() || player.method_68878() || player.method_7325()) return;
        long now = world.method_75260();
        // A second rally while a pack is live does nothing: no howl and no new cooldown.
        if (BY_PLAYER.containsKey(player.method_5667())) return;
        // A player with no entry defaults to 0, so a first rally always passes.
        if (now < NEXT_RALLY.getOrDefault(player.method_5667(), 0L)) return;

        // Summon-style: wolves wake from anywhere, not just the player.
        world.method_43128(null, hit.method_23317(), hit.method_23318(), hit.method_23321(), ModSounds.WOLF_HOWL,
                class_3419.field_15254, HOWL_VOLUME, 1.0f);

        // Copied into a new list so hit can be appended below.
        List<class_1493> found = new ArrayList<>(world.method_18198(
                class_5575.method_31795(class_1493.class),
                w -> w.method_5805() && !w.method_6181() && !w.method_6109()));
        // Covers hit not being returned by the search; it gets the same checks, and method_6181
        // was already rejected by the gate.
        if (!found.contains(hit) && hit.method_5805() && !hit.method_6109()) found.add(hit);
        // The count includes hit, so a lone hit wolf lands here even though the howl has already
        // played.
        if (found.size() < 2) {
            // Lone-wolf howl: short rally cooldown.
            NEXT_RALLY.put(player.method_5667(), now + LONE_HOWL_COOLDOWN_TICKS);
            return;
        }

        Pack pack = new Pack(world, player);
        List<class_1493> forming = new ArrayList<>();
        for (class_1493 w : found) {
            applyBoost(w);
            pack.members.add(w);
            // Wolves already inside ENGAGE_DISTANCE, or slotted in another pack's ring, are set on
            // the player now and get no slot.
            if (w.method_5858(player) > ENGAGE_DISTANCE * ENGAGE_DISTANCE && !BY_WOLF.containsKey(w)) {
                forming.add(w);
            } else {
                w.method_5980(player);
            }
        }
        // A ring needs at least two slotted wolves. With fewer, every wolf is already targeted and
        // the pack goes straight to the charge window.
        if (forming.size() >= 2) {
            // angle-sorted ring slots (no crossing).
            forming.sort(Comparator.comparingDouble(w -> bearing(player, w)));
            pack.slotCount = forming.size();
            // Slot i sits at baseAngle + i * 2π / slotCount, so wolf 0's slot starts on its own
            // bearing. Sorted order keeps neighbours adjacent around the circle.
            pack.baseAngle = bearing(player, forming.get(0));
            pack.orbitDir = hit.method_59922().method_43056() ? 1.0 : -1.0;
            // Radius scales with wolf count.
            pack.radius = Math.max(RING_MIN_RADIUS,
                    Math.min(RING_MAX_RADIUS, RING_BASE_RADIUS + RING_PER_WOLF * forming.size()));
            for (int i = 0; i < forming.size(); i++) {
                pack.slots.put(forming.get(i), i);
                BY_WOLF.put(forming.get(i), pack);
            }
        } else {
            for (class_1493 w : forming) {
                w.method_5980(player);
            }
            pack.charging = true;
            pack.chargeEnd = now + CHARGE_BOOST_TICKS;
        }
        // Registered even when charging at once, so the full rally cooldown still applies when it
        // dissolves.
        BY_PLAYER.put(player.method_5667(), pack);
    }

    /** Horizontal bearing player -> wolf, for slot-angle sort. */
    private static double bearing(class_3222 player, class_1493 wolf) {
        return Math.atan2(wolf.method_23321() - player.method_23321(), wolf.method_23317() - player.method_23317());
    }

    /** The ring this wolf belongs to, or null. */
    public static Pack packOf(class_1493 wolf) {
        return BY_WOLF.get(wolf);
    }

    public static class_3222 playerOf(Pack pack) {
        return pack.player;
    }

    public static boolean isForming(Pack pack) {
        // Still true while circling; only charging or losing the player ends it.
        return pack != null && !pack.charging
                && pack.player.method_5805() && !pack.player.method_31481();
    }

    /** Circling the player => wolves hold and orbit (no chase). */
    public static boolean isCircling(Pack pack) {
        return pack.circleStart >= 0;
    }

    /** Ring radius. */
    public static double ringRadius(Pack pack) {
        return pack.radius;
    }

    /** This wolf's world-space slot. Player position if not in a ring. */
    public static class_243 slotPosition(Pack pack, class_1493 wolf) {
        return slotPosition(pack, wolf, 1.0, 0.0);
    }

    /** Slot point scaled by radiusScale and advanced by leadAngle along the orbit. */
    public static class_243 slotPosition(Pack pack, class_1493 wolf,
                                         double radiusScale, double leadAngle) {
        Integer index = pack.slots.get(wolf);
        if (index == null) return pack.player.method_73189();
        // leadAngle is multiplied by orbitDir, so a positive lead is always ahead in the orbit
        // direction.
        double angle = pack.baseAngle + pack.orbitAngle + pack.orbitDir * leadAngle
                + index * (Math.PI * 2.0 / Math.max(1, pack.slotCount));
        double r = pack.radius * radiusScale;
        // The slot takes the player's height; only X and Z follow the circle.
        return new class_243(pack.player.method_23317() + Math.cos(angle) * r, pack.player.method_23318(),
                pack.player.method_23321() + Math.sin(angle) * r);
    }

    /** A wolf reports whether it has settled into its slot. */
    public static void setReady(class_1493 wolf, boolean ready) {
        Pack pack = BY_WOLF.get(wolf);
        // Wolves without a ring are ignored, so a late report after release or charge adds
        // nothing.
        if (pack == null) return;
        if (ready) pack.ready.add(wolf);
        else pack.ready.remove(wolf);
    }

    /** Remove this wolf from its ring slot. */
    public static void release(class_1493 wolf) {
        // The wolf stays in members, so dissolve still removes its boost.
        Pack pack = BY_WOLF.remove(wolf);
        if (pack == null) return;
        pack.slots.remove(wolf);
        pack.ready.remove(wolf);
    }

    /** Per-tick lifecycle: form -> circle -> charge. */
    public static void tick(MinecraftServer server) {
        if (BY_PLAYER.isEmpty()) return;
        Iterator<Map.Entry<UUID, Pack>> it = BY_PLAYER.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Pack> entry = it.next();
            Pack pack = entry.getValue();
            long now = pack.world.method_75260();
            // Changing world counts as gone: formation is skipped and the pack dissolves this
            // tick.
            boolean playerGone = pack.player.method_31481() || !pack.player.method_5805()
                    || pack.player.method_51469() != pack.world;

            // Drop dead/removed wolves from the ring.
            pack.slots.keySet().removeIf(w -> w.method_31481() || !w.method_5805());
            pack.ready.removeIf(w -> w.method_31481() || !w.method_5805());
            pack.members.removeIf(w -> w.method_31481() || !w.method_5805());

            if (!pack.charging && !playerGone) {
                long age = now - pack.startTime;
                // Form-up: lock the ring once settled (or charge on timeout).
                if (pack.circleStart < 0) {
                    // Rounded up: 4 slots need 3 ready wolves, 5 need 4, and 1 needs 1.
                    int needed = (int) Math.ceil(READY_FRACTION * pack.slots.size());
                    boolean inPosition = !pack.slots.isEmpty() && pack.ready.size() >= needed;
                    // The timeout counts from the rally, not the ring lock, and applies only
                    // before the ring locks.
                    if (pack.slots.isEmpty() || age >= FORMATION_TIMEOUT_TICKS) {
                        beginCharge(pack, now);
                    } else if (age >= MIN_FORMATION_TICKS && inPosition) {
                        pack.circleStart = now;
                    }
                }
                // Circle the player, then charge when the time elapses.
                if (pack.circleStart >= 0 && !pack.charging) {
                    // Runs on the lock tick too. The angle grows without bound, which cos and sin
                    // tolerate.
                    pack.orbitAngle += pack.orbitDir * ORBIT_SPEED;
                    if (pack.slots.isEmpty() || now - pack.circleStart >= CIRCLE_TICKS) {
                        beginCharge(pack, now);
                    }
                }
            }

            // Also reached by packs that were charging from the start.
            if (playerGone || (pack.charging && now >= pack.chargeEnd)) {
                dissolve(pack);
                NEXT_RALLY.put(entry.getKey(), now + RALLY_COOLDOWN_TICKS);
                // Removal goes through the iterator, so the map is not changed under the loop.
                it.remove();
            }
        }
    }

    /** Ring ends: set every wolf on the player and start the charge window. */
    private static void beginCharge(Pack pack, long now) {
        // Only slotted wolves are retargeted here; the others were already set on the player in
        // rally or by release.
        for (class_1493 w : pack.slots.keySet()) {
            w.method_5980(pack.player);
            BY_WOLF.remove(w);
        }
        pack.slots.clear();
        pack.ready.clear();
        pack.charging = true;
        pack.chargeEnd = now + CHARGE_BOOST_TICKS;
    }

    /** Pack over: pull the boost and forget all members. */
    private static void dissolve(Pack pack) {
        for (class_1493 w : pack.members) {
            // A wolf still in another player's pack keeps the shared boost.
            if (BY_PLAYER.values().stream().noneMatch(p -> p != pack && p.members.contains(w))) removeBoost(w);
        }
        // Removes by identity, which also catches entries for wolves pruned as dead.
        BY_WOLF.values().removeIf(p -> p == pack);
    }

    /** Dissolve everything. */
    public static void clear() {
        for (Pack pack : BY_PLAYER.values()) {
            for (class_1493 w : pack.members) removeBoost(w);
        }
        BY_PLAYER.clear();
        BY_WOLF.clear();
        NEXT_RALLY.clear();
    }

    private static void applyBoost(class_1493 wolf) {
        class_1324 speed = wolf.method_5996(class_5134.field_23719);
        // Added at most once per wolf, even if it appears in several packs' member lists.
        if (speed == null || speed.method_6196(PACK_BOOST_ID)) return;
        speed.method_26835(new class_1322(
                PACK_BOOST_ID, SPEED_BOOST, class_1322.class_1323.field_6331));
    }

    private static void removeBoost(class_1493 wolf) {
        class_1324 speed = wolf.method_5996(class_5134.field_23719);
        if (speed != null) speed.method_6200(PACK_BOOST_ID);
    }
}
