package com.midefen.mod;

import com.midefen.mod.network.ScreamShakePayload;

import java.util.EnumSet;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1593;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5743;

/**
 * The Phantom's signature ability: a telegraphed dive.
 *
 * <p>Instead of replacing the normal AI, the goal drives the phantom through the
 * forced velocity and facing exposed by {@link PhantomUltimateState}.
 *
 * <p>Sequence: warning roar (sound + particle vortex right around the bird) →
 * visible aim line locked on the target → a screech and a fast straight dive →
 * swept hit check each tick — hit = heavy damage plus knockback, miss = level
 * out and recover. Long cooldown: this is a burst, not a constant.
 */
public class PhantomDiveGoal extends class_1352 {

    // ---------------------------------------------------------------- tuning
    private static final double DETECTION_RANGE = 32.0;  // blocks to detect players
    private static final double MIN_START_DISTANCE = 5.0; // minimum blocks to start
    private static final int START_CHANCE = 20;          // 1-in-N chance per tick
    private static final boolean TARGET_CREATIVE_PLAYERS = false; // target creative players

    private static final int COOLDOWN_TICKS = 300;        // 15s cooldown
    private static final int COOLDOWN_RANDOM_TICKS = 100;

    private static final int WINDUP_TICKS = 24;           // 1.2 s telegraph
    private static final double WINDUP_ALTITUDE = 8.0;    // rise above the target
    private static final double WINDUP_MIN_STANDOFF = 7.0;

    private static final float ROAR_VOLUME = 10.0f;
    private static final int ECHO_INTERVAL_TICKS = 5;     // roar echoes while the vortex spins
    private static final int ECHO_COUNT = 4;
    private static final float SCREECH_VOLUME = 8.0f;
    private static final int SCREECH_INTERVAL_TICKS = 4;

    private static final int IMPACT_RING_POINTS = 18;     // impact shockwave ring
    private static final double IMPACT_RING_RADIUS = 0.35;
    private static final double IMPACT_RING_SPEED = 0.16;

    private static final int COLOR_CYAN = 0x7DF9FF;
    private static final int COLOR_VIOLET = 0x8A5CFF;
    private static final int COLOR_ICE = 0xD8FBFF;

    private static final double AIM_LINE_SPACING = 0.4;   // blocks between aim-line dust
    private static final float AIM_LINE_SCALE = 1.0f;
    private static final int TRAIL_STEPS = 8;             // particle depth of the dive trail
    private static final double WING_SPAN = 1.1;          // trail width

    private static final int LOCK_TICKS = 14;             // brief charge after direction locks

    private static final double DIVE_SPEED = 1.6;
    private static final double OVERSHOOT = 6.0;          // dive past the target
    private static final double MAX_DIVE_DISTANCE = 40.0; // hard cap so a miss ends
    private static final float DIVE_DAMAGE = 9.0f;
    private static final double KNOCKBACK = 0.5;
    private static final double HIT_MARGIN = 0.35;        // swept-hitbox inflation

    // recovery after exiting the dive
    private static final int RECOVERY_TICKS_AFTER_HIT = 20;
    private static final int RECOVERY_TICKS_AFTER_MISS = 45;
    private static final double RECOVERY_RISE = 0.09;     // vy added during recovery

    // camera shake pushed to nearby players
    private static final double SHAKE_RADIUS = 24.0;
    private static final float SHAKE_DIVE = 0.25f;
    private static final float SHAKE_HIT = 0.30f;

    // ----------------------------------------------------------------- state
    private enum Phase { WINDUP, LOCK, DIVE, RECOVER, DONE }

    private final class_1593 phantom;
    private final PhantomUltimateState state;

    private Phase phase = Phase.DONE;
    private int phaseTick;

    private class_243 lockDir = class_243.field_1353;     // unit direction locked at end of windup
    private class_243 lockOrigin = class_243.field_1353;  // phantom position at lock time
    private double diveLength;            // precomputed travel distance
    private int diveTicksLeft;
    private class_238 lastBox;
    private class_243 recoverVelocity = class_243.field_1353;
    private int recoveryTicks;

    // ------------------------------------------------------------ construct
    public PhantomDiveGoal(class_1593 phantom) {
        this.phantom = phantom;
        // The cast requires the phantom to implement PhantomUltimateState; any other entity makes
        // this constructor throw ClassCastException.
        this.state = (PhantomUltimateState) phantom;
        // Claims movement and look control.
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (!(phantom.method_73183() instanceof class_3218 world)) return false;
        if (state.midefen$isUltimating()) return false;
        // The ready time is written on every stop, so this check enforces the cooldown even after
        // an interrupted dive.
        if (world.method_75260() < state.midefen$getUltimateReadyTime()) return false;
        // The 1-in-20 roll comes before the target search, so the entity query runs on only about
        // 5% of the checks.
        if (phantom.method_59922().method_43048(START_CHANCE) != 0) return false;
        return findTarget(world) != null;
    }

    private class_1309 findTarget(class_3218 world) {
        // Find nearest player who is playing within 32 blocks and at least 5 blocks away
        List<class_1657> players = world.method_8390(
            class_1657.class,
            phantom.method_5829().method_1014(DETECTION_RANGE),
            this::isValidTarget
        );

        class_1657 nearest = null;
        double nearestDistSq = Double.MAX_VALUE;
        
        // The query box is a cube inflated by 32 on each side, so its corners reach about 55
        // blocks. The squared-distance test below trims candidates to a 32-block sphere and drops
        // anyone closer than 5 blocks (25 squared).
        for (class_1657 player : players) {
            double distSq = phantom.method_5858(player);
            // At least 5 blocks away (25 blocks squared) and within 32 blocks
            if (distSq <= (DETECTION_RANGE * DETECTION_RANGE) 
                && distSq >= (MIN_START_DISTANCE * MIN_START_DISTANCE)
                && distSq < nearestDistSq) {
                // Check line of sight to the player
                if (phantom.method_6057(player)) {
                    // The strict less-than keeps the first player found when two are at equal
                    // distance.
                    nearest = player;
                    nearestDistSq = distSq;
                }
            }
        }
        
        return nearest;
    }

    private boolean isValidTarget(class_1657 player) {
        if (!player.method_5805() || player.method_7325()) return false;
        if (!TARGET_CREATIVE_PLAYERS && player.method_68878()) return false;
        return true;
    }

    @Override
    public boolean method_6266() {
        class_1309 target = state.midefen$getUltimateTarget();
        return phase != Phase.DONE
            && state.midefen$isUltimating()
            && target != null
            && target.method_5805()
            && phantom.method_5805();
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6269() {
        if (!(phantom.method_73183() instanceof class_3218 world)) return;
        class_1309 target = findTarget(world);
        // The target is searched again because it may have changed since the start check. If both
        // lookups give null, the tick does nothing and the continue check fails, so the goal stops
        // and still applies the cooldown.
        if (target == null) target = phantom.method_5968();
        state.midefen$setUltimating(true);
        state.midefen$setUltimateTarget(target);
        if (target != null) phantom.method_5980(target);
        phase = Phase.WINDUP;
        phaseTick = 0;
        // Echo index 0 adds the extra layer that marks the opening roar.
        playWarningRoar(world, 1.0f, 0);
    }

    @Override
    public void method_6270() {
        // Clearing both forced values hands movement and facing back to the phantom's normal
        // control.
        state.midefen$setUltimating(false);
        state.midefen$setUltimateTarget(null);
        state.midefen$setForcedVelocity(null);
        state.midefen$setForcedFacing(null);
        phase = Phase.DONE;
        // The cooldown is 300 ticks plus a random extra below 100, about 15 to 20 seconds at 20
        // ticks per second.
        state.midefen$setUltimateReadyTime(phantom.method_73183().method_75260()
            + COOLDOWN_TICKS + phantom.method_59922().method_43048(COOLDOWN_RANDOM_TICKS));
    }

    // ----------------------------------------------------------------- tick
    @Override
    public void method_6268() {
        class_1309 target = state.midefen$getUltimateTarget();
        // A null target leaves the phase untouched; the continue check then fails and ends the
        // goal.
        if (target == null) return;
        if (!(phantom.method_73183() instanceof class_3218 world)) return;

        switch (phase) {
            case WINDUP -> tickWindup(world, target);
            case LOCK -> tickLock(world);
            case DIVE -> tickDive(world);
            case RECOVER -> tickRecover(world);
            case DONE -> { }
        }
    }

    // ------------------------------------------------------------ windup
    private void tickWindup(class_3218 world, class_1309 target) {
        phaseTick++;

        class_243 look = center(target).method_1020(center(phantom));
        state.midefen$setForcedFacing(look);

        // Ease up to the telegraph altitude and back off a bit, jittering so it
        // hovers like a living storm rather than a target dummy.
        double desiredY = target.method_23318() + WINDUP_ALTITUDE;
        // The climb is proportional to the height error and clamped to the range -0.2 to 0.35. At
        // 8 blocks below the goal, 8 × 0.12 = 0.96, clamped to 0.35; at 1 block below, 0.12.
        double vy = Math.max(-0.2, Math.min(0.35, (desiredY - phantom.method_23318()) * 0.12));

        double horizontal = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        double vx = 0;
        double vz = 0;
        // Back-off happens only inside 7 blocks horizontally. The 1e-4 floor avoids dividing by
        // almost zero when the phantom is directly over the target.
        if (horizontal < WINDUP_MIN_STANDOFF && horizontal > 1.0E-4) {
            vx = -(look.field_1352 / horizontal) * 0.15;
            vz = -(look.field_1350 / horizontal) * 0.15;
        }
        // Random horizontal jitter of up to ±0.03 per axis each tick.
        vx += (phantom.method_59922().method_43058() - 0.5) * 0.06;
        vz += (phantom.method_59922().method_43058() - 0.5) * 0.06;

        state.midefen$setForcedVelocity(new class_243(vx, vy, vz));

        // Vortex that tightens as the windup builds — the particle hook.
        double progress = phaseTick / (double) WINDUP_TICKS;
        // The radius shrinks from 2.6 to 1.0 over the 24 windup ticks.
        double radius = 2.6 - 1.6 * progress;
        spawnVortex(world, radius, phaseTick * 0.45, 3, 0.35, 0.8f);

        // Echoing roar — the telegraph that something big is coming.
        int echo = phaseTick / ECHO_INTERVAL_TICKS;
        // Echoes fire on ticks 5, 10, 15 and 20, with scales 0.6, 0.45, 0.3 and 0.15. Tick 25 is
        // never reached because the lock starts at tick 24.
        if (phaseTick % ECHO_INTERVAL_TICKS == 0 && echo <= ECHO_COUNT) {
            playWarningRoar(world, Math.max(0.15f, 0.6f - 0.15f * (echo - 1)), echo);
        }

        if (phaseTick >= WINDUP_TICKS) beginLock(world, target);
    }

    private void beginLock(class_3218 world, class_1309 target) {
        class_243 origin = center(phantom);
        this.lockOrigin = origin;

        class_243 toLock = center(target).method_1020(origin);
        double distance = toLock.method_1033();
        // If the target sits at the phantom's own center, the phantom's own look direction
        // replaces the zero-length vector, avoiding a divide by zero.
        this.lockDir = distance > 1.0E-3 ? toLock.method_1021(1.0 / distance) : phantom.method_5828(1.0f);
        // The dive overshoots by 6 blocks and is capped at 40. For example, a target 12 blocks
        // away gives an 18-block dive, which takes ceil(18 / 1.6) = 12 ticks.
        this.diveLength = Math.min(distance + OVERSHOOT, MAX_DIVE_DISTANCE);
        this.diveTicksLeft = (int) Math.ceil(diveLength / DIVE_SPEED);

        this.phase = Phase.LOCK;
        this.phaseTick = 0;
        state.midefen$setForcedFacing(lockDir);

        // Lock-on cue plus a softer warning roar.
        playSound(world, class_3417.field_15238, 4.0f, 0.6f);
        playWarningRoar(world, 0.8f, 0);
    }

    // ------------------------------------------------------------ lock
    private void tickLock(class_3218 world) {
        phaseTick++;
        state.midefen$setForcedFacing(lockDir);
        // A slow drift of 0.04 per tick opposite the locked direction.
        state.midefen$setForcedVelocity(lockDir.method_1021(-0.04)); // gather: slight backwards recoil

        // Draw the aim line every other tick — the visible tell.
        if (phaseTick % 2 == 1) drawAimLine(world);

        // Tighter gather around the core during the lock.
        double lockProgress = phaseTick / (double) LOCK_TICKS;
        // The radius tightens from 1.4 to 0.7 over the 14 lock ticks.
        spawnVortex(world, 1.4 - 0.7 * lockProgress, phaseTick * 0.9, 4, 0.45, 0.7f);

        if (phaseTick >= LOCK_TICKS) beginDive(world);
    }

    /**
     * Called only on odd lock ticks, which is 7 draws per lock.
     */
    private void drawAimLine(class_3218 world) {
        class_5743 beam = new class_5743(COLOR_CYAN, COLOR_VIOLET, AIM_LINE_SCALE);
        // The line starts 1 block out, ahead of the phantom. A 40-block dive draws about 98 dust
        // points per call.
        for (double d = 1.0; d <= diveLength; d += AIM_LINE_SPACING) {
            class_243 p = lockOrigin.method_1019(lockDir.method_1021(d));
            world.method_65096(beam, p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
        }
    }

    /** Orbital ring of particles around the core; {@code scale} sets the dust size. */
    private void spawnVortex(class_3218 world, double radius, double angleOffset, int arms,
                             double height, float scale) {
        class_243 c = center(phantom);
        class_5743 glow = new class_5743(COLOR_CYAN, COLOR_VIOLET, scale);
        for (int i = 0; i < arms; i++) {
            double angle = angleOffset + i * (Math.PI * 2 / arms);
            double dx = Math.cos(angle);
            double dz = Math.sin(angle);
            double dy = Math.sin(angleOffset * 0.7 + i) * height;
            world.method_65096(glow, c.field_1352 + dx * radius, c.field_1351 + dy, c.field_1350 + dz * radius,
                1, 0, 0, 0, 0);
            // With a count of 0, the offsets act as the particle's motion; here that motion points
            // back toward the core at speed 0.08.
            world.method_65096(class_2398.field_22246,
                c.field_1352 + dx * radius, c.field_1351 + dy, c.field_1350 + dz * radius,
                0, -dx, -dy / Math.max(radius, 0.1), -dz, 0.08);
        }
    }

    // ------------------------------------------------------------ dive
    private void beginDive(class_3218 world) {
        this.phase = Phase.DIVE;
        this.phaseTick = 0;
        // This seeds the swept box so the first dive tick covers the path from the launch
        // position.
        this.lastBox = phantom.method_5829();

        class_243 origin = center(phantom);
        world.method_65096(class_2398.field_38908, origin.field_1352, origin.field_1351, origin.field_1350, 1, 0, 0, 0, 0);
        playSound(world, class_3417.field_15238, 5.0f, 0.5f);
        playSound(world, class_3417.field_14717.comp_349(), 2.0f, 1.3f);
        playRageScreech(world, 1.0f);
        sendShake(world, SHAKE_DIVE);

        state.midefen$setForcedFacing(lockDir);
        state.midefen$setForcedVelocity(lockDir.method_1021(DIVE_SPEED));
    }

    private void tickDive(class_3218 world) {
        phaseTick++;
        // The countdown runs out after ceil(diveLength / 1.6) ticks, which is the time-out branch
        // below.
        diveTicksLeft--;

        class_243 velocity = lockDir.method_1021(DIVE_SPEED);
        state.midefen$setForcedFacing(lockDir);
        state.midefen$setForcedVelocity(velocity);

        // Fast, bright particle trail along the dive path.
        spawnTrail(world, velocity);

        // Continuous rushing-wind screech so the dive reads as moving fast.
        if (phaseTick % 3 == 0) playSound(world, class_3417.field_15238, 2.5f, 0.7f);
        if (phaseTick % SCREECH_INTERVAL_TICKS == 0) playRageScreech(world, 0.7f);

        // Hit scan: swept box along this tick's movement, inflated.
        class_238 now = phantom.method_5829();
        // The box joins last tick's hitbox with the current one shifted by a full tick of
        // velocity, then inflates it by 0.35. This way a 1.6-block step cannot pass over a player
        // between ticks.
        class_238 swept = lastBox.method_991(now.method_18804(velocity)).method_1014(HIT_MARGIN);
        lastBox = now;

        List<class_1657> hit = world.method_8390(class_1657.class, swept, this::isValidTarget);

        // Every valid player in the box is hit once, and a hit takes priority over the crash
        // branch.
        if (!hit.isEmpty()) {
            for (class_1657 player : hit) hitPlayer(world, player);
            endDive(world, true, false);
        } else if (phaseTick > 2 && (phantom.field_5976 || phantom.field_5992)) {
            world.method_65096(class_2398.field_22246, phantom.method_23317(), phantom.method_23323(0.5),
                phantom.method_23321(), 20, 0.4, 0.4, 0.4, 0.12);
            world.method_65096(class_2398.field_23114, phantom.method_23317(), phantom.method_23323(0.5),
                phantom.method_23321(), 6, 0.4, 0.4, 0.4, 0.03);
            playSound(world, class_3417.field_15149, 2.0f, 0.6f);
            endDive(world, false, true);
        } else if (diveTicksLeft <= 0) {
            endDive(world, false, false);
        }
    }

    private void spawnTrail(class_3218 world, class_243 velocity) {
        class_243 pos = center(phantom);
        // Sideways basis for the wing streaks.
        class_243 side = new class_243(-lockDir.field_1350, 0, lockDir.field_1352);
        // For a straight vertical dive, the horizontal perpendicular is near zero, so the x axis
        // is used instead.
        side = side.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : side.method_1029();

        class_5743 core = new class_5743(COLOR_CYAN, COLOR_VIOLET, 1.3f);
        class_5743 wing = new class_5743(COLOR_ICE, COLOR_CYAN, 0.7f);

        for (int i = 0; i < TRAIL_STEPS; i++) {
            // Eight samples spread backward over one tick's travel from the center.
            class_243 p = pos.method_1020(velocity.method_1021(i / (double) TRAIL_STEPS));
            world.method_65096(core, p.field_1352, p.field_1351, p.field_1350, 1, 0.04, 0.04, 0.04, 0);
            if (i % 2 == 0) {
                world.method_65096(class_2398.field_22246, p.field_1352, p.field_1351, p.field_1350,
                    1, 0.06, 0.06, 0.06, 0.004);
            }
            for (int s = -1; s <= 1; s += 2) {
                class_243 tip = p.method_1019(side.method_1021(WING_SPAN * s));
                world.method_65096(wing, tip.field_1352, tip.field_1351, tip.field_1350, 1, 0, 0, 0, 0);
            }
        }
    }

    private void hitPlayer(class_3218 world, class_1657 player) {
        class_1282 source = world.method_48963().method_48812(phantom);
        player.method_64397(world, source, DIVE_DAMAGE);
        player.method_6005(KNOCKBACK, -lockDir.field_1352, -lockDir.field_1350);

        spawnImpactEffect(world, new class_243(player.method_23317(), player.method_23323(0.6), player.method_23321()));
        playSound(world, class_3417.field_14729, 3.0f, 0.6f);
        sendShake(world, SHAKE_HIT);
    }

    /**
     * Impact burst: a ring of sparks blasting outward from the point of impact,
     * a forward volley along the dive axis and a small debris kick.
     */
    private void spawnImpactEffect(class_3218 world, class_243 at) {
        // A local basis perpendicular to the dive, used to lay out a ring.
        class_243 axisA = new class_243(-lockDir.field_1350, 0, lockDir.field_1352);
        axisA = axisA.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : axisA.method_1029();
        // axisB is lockDir crossed with axisA. Together the two axes span the plane across the
        // dive, where the ring is laid out.
        class_243 axisB = new class_243(
            lockDir.field_1351 * axisA.field_1350 - lockDir.field_1350 * axisA.field_1351,
            lockDir.field_1350 * axisA.field_1352 - lockDir.field_1352 * axisA.field_1350,
            lockDir.field_1352 * axisA.field_1351 - lockDir.field_1351 * axisA.field_1352);

        class_5743 halo = new class_5743(COLOR_ICE, COLOR_VIOLET, 1.1f);
        for (int i = 0; i < IMPACT_RING_POINTS; i++) {
            // 18 points, placed 20 degrees apart.
            double angle = i * (Math.PI * 2 / IMPACT_RING_POINTS);
            class_243 out = axisA.method_1021(Math.cos(angle)).method_1019(axisB.method_1021(Math.sin(angle)));

            // Expanding shell: bright hot flakes racing outward from the impact.
            class_243 p = at.method_1019(out.method_1021(IMPACT_RING_RADIUS));
            world.method_65096(class_2398.field_22246, p.field_1352, p.field_1351, p.field_1350,
                0, out.field_1352, out.field_1351, out.field_1350, IMPACT_RING_SPEED);

            // Crisp rim ring that holds while the shell expands past it.
            class_243 rim = at.method_1019(out.method_1021(IMPACT_RING_RADIUS * 2.5));
            // The rim sits at 0.35 × 2.5 = 0.875 blocks from the impact point.
            world.method_65096(halo, rim.field_1352, rim.field_1351, rim.field_1350, 1, 0, 0, 0, 0);
        }

        // Forward blast: a tight volley down the dive axis with a random spread,
        // so the hit feels directional.
        for (int i = 0; i < 6; i++) {
            class_243 jitter = new class_243(
                (phantom.method_59922().method_43058() - 0.5) * 0.4,
                (phantom.method_59922().method_43058() - 0.5) * 0.4,
                (phantom.method_59922().method_43058() - 0.5) * 0.4);
            // Each burst direction is lockDir plus up to ±0.2 per axis.
            class_243 dir = lockDir.method_1019(jitter);
            world.method_65096(class_2398.field_22246, at.field_1352, at.field_1351, at.field_1350,
                0, dir.field_1352, dir.field_1351, dir.field_1350, 0.22);
        }

        // Debris kick for weight.
        world.method_65096(class_2398.field_23114, at.field_1352, at.field_1351, at.field_1350, 5, 0.25, 0.25, 0.25, 0.03);
    }

    private void endDive(class_3218 world, boolean hit, boolean crashed) {
        this.phase = Phase.RECOVER;
        this.phaseTick = 0;
        this.recoveryTicks = hit ? RECOVERY_TICKS_AFTER_HIT : RECOVERY_TICKS_AFTER_MISS;
        // Leftover forward speed is 0 after a crash, 0.2 after a hit and 0.7 after a miss. A miss
        // also recovers longer, 45 ticks against 20.
        this.recoverVelocity = crashed ? class_243.field_1353 : lockDir.method_1021(hit ? 0.2 : 0.7);
        state.midefen$setForcedFacing(null);
        state.midefen$setForcedVelocity(recoverVelocity.method_1031(0, RECOVERY_RISE, 0));
    }

    private void tickRecover(class_3218 world) {
        phaseTick++;
        // Decay forward momentum and rise back toward the circling altitude.
        recoverVelocity = recoverVelocity.method_1021(0.8);
        // Forward speed decays by a factor of 0.8 per tick while the 0.09 rise stays constant. For
        // example, 0.7 falls to about 0.075 after 10 ticks.
        state.midefen$setForcedVelocity(recoverVelocity.method_1031(0, RECOVERY_RISE, 0));

        if (phaseTick % 2 == 0) {
            world.method_65096(class_2398.field_23114, phantom.method_23317(), phantom.method_23323(0.5),
                phantom.method_23321(), 1, 0.35, 0.2, 0.35, 0.01);
        }
        // Setting DONE makes the continue check fail, so stop runs next and starts the cooldown.
        if (phaseTick >= recoveryTicks) {
            this.phase = Phase.DONE;
            state.midefen$setForcedVelocity(null);
            state.midefen$setForcedFacing(null);
        }
    }

    // --------------------------------------------------------------- utils
    private static class_243 center(class_1309 entity) {
        return new class_243(entity.method_23317(), entity.method_23323(0.5), entity.method_23321());
    }

    // ---- warning roar + rage screech (loud and layered) -----------------

    /**
     * A layered warning roar. {@code echoIndex} lowers the pitch on successive
     * echoes so the telegraph "rolls" outward; the first call adds an extra layer.
     */
    private void playWarningRoar(class_3218 world, float scale, float echoIndex) {
        // Each echo lowers the base pitch by 0.06; echo 4 starts at 0.31.
        float pitch = 0.55f - echoIndex * 0.06f + (phantom.method_59922().method_43057() * 0.05f);
        float volume = ROAR_VOLUME * scale;
        playSound(world, class_3417.field_15149, volume, pitch);
        playSound(world, class_3417.field_14813, volume * 0.9f, pitch * 0.75f);
        playSound(world, class_3417.field_14813, volume * 0.7f, pitch * 1.4f);
        // Index 0 comes only from the start and lock calls, never from the windup echoes.
        if (echoIndex == 0) {
            playSound(world, class_3417.field_15238, volume * 0.5f, pitch);
        }
    }

    /** The full screech used while diving: layered and high-pitched. */
    private void playRageScreech(class_3218 world, float scale) {
        float pitch = 1.05f + phantom.method_59922().method_43057() * 0.25f;
        float volume = SCREECH_VOLUME * scale;
        playSound(world, class_3417.field_15149, volume, pitch);
        playSound(world, class_3417.field_15149, volume * 0.8f, pitch * 1.25f);
        playSound(world, class_3417.field_14813, volume * 0.7f, pitch * 0.66f);
    }

    private void playSound(class_3218 world, class_3414 sound,
                           float volume, float pitch) {
        world.method_43128(null, phantom.method_23317(), phantom.method_23318(), phantom.method_23321(), sound,
            class_3419.field_15251, volume, pitch);
    }

    /** Pushes a camera shake to nearby players, fading out with distance. */
    private void sendShake(class_3218 world, float peakIntensity) {
        List<class_1657> nearby = world.method_8390(class_1657.class,
            phantom.method_5829().method_1014(SHAKE_RADIUS),
            p -> !p.method_7325() && p.method_5805());
        for (class_1657 player : nearby) {
            // The payload is only sent to server-side player instances; other players in the list
            // are skipped.
            if (player instanceof class_3222 serverPlayer) {
                double distance = player.method_73189().method_1022(phantom.method_73189());
                // Falloff is linear and reaches 0 at 24 blocks. A player 12 blocks away on a dive
                // gets 0.25 × 0.5 = 0.125. Cube-corner players beyond 24 blocks fall under the
                // 0.001 threshold.
                double falloff = Math.max(0, 1.0 - distance / SHAKE_RADIUS);
                float intensity = (float) (peakIntensity * falloff);
                if (intensity > 0.001f) {
                    ServerPlayNetworking.send(serverPlayer, new ScreamShakePayload(intensity));
                }
            }
        }
    }
}
