package com.midefen.mod;

import com.midefen.mod.network.ScreamShakePayload;

import java.util.EnumSet;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1571;
import net.minecraft.class_1657;
import net.minecraft.class_1674;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * GhastUltimateGoal — the server-side ghast Ultimate.
 * "The Screams" → "RAGE" → a fan of fireballs at the target.
 */
public class GhastUltimateGoal extends class_1352 {

    // ── Tuning ───────────────────────────────────────────────────────────────

    /** Detection range for player targets (squared internally). */
    private static final double DETECTION_RANGE = 48.0;

    /** 20 seconds of cooldown after an Ultimate fires. */
    private static final int ULTIMATE_COOLDOWN = 400;

    /** Set to true to allow the ghast to target creative-mode players, too. */
    private static final boolean TARGET_CREATIVE_PLAYERS = false;

    // ── Timing (in ticks, 20 t/s) ──
    /** SCREAM phase duration: 1.5s of building scream before fire. */
    private static final int SCREAM_TICKS = 30;

    /** RAGE phase duration: 1.0s of frantic jitter before fire. */
    private static final int RAGE_TICKS = 20;

    /** Fireballs fired in one fan-shaped volley ahead of the ghast. */
    private static final int FIREBALL_COUNT = 3;

    /** Ticks after firing before we clear state and return to normal AI. */
    private static final int RECOVERY_TICKS = 10;

    // ── Fan geometry ──────
    private static final float FAN_SPREAD_DEGREES = 12.0f;   // degrees between adjacent shots' yaw
    private static final double SIDE_OFFSET = 1.5;                // blocks each shot is offset perpendicular to aim

    // ── Scream sequencing ──
    /** How often a secondary layer plays during the scream phase (ticks). */
    private static final int SCREAM_CYCLE_TICKS = 5;

    // ── Rage shake profile ──
    private static final float RAGE_YAW_SHAKE = 28.0f;    // degrees — left<->right jitter amplitude
    private static final float RAGE_SPASM_YAW_SHAKE = 60.0f;    // degrees — snap swing of a spasm frame
    private static final float RAGE_PITCH_SHAKE = 14.0f;    // degrees — up<->down jitter amplitude
    private static final double RAGE_JITTER_SPEED = 0.07;     // random drift per shake

    // ── Rear-back profile (SCREAM phase) ──
    private static final float REAR_BACK_PITCH = -35.0f;   // degrees — max backward lean at peak scream

    // ── Screen-shake profile — sends the ScreamShakePayload to every player ──
    // within `SHAKE_RADIUS`; the strength fades linearly with distance to
    // nothing at the edge.
    private static final double SHAKE_RADIUS = 32.0;
    private static final float SHAKE_BASE_INTENSITY = 0.15f;   // scream-phase floor
    private static final float SHAKE_PEAK_INTENSITY = 0.60f;   // fire peak
    // ─────────────────────────────────────────────────────────────────────────

    // ── State ────────────────────────────────────────────────────────────────
    private final class_1571 ghast;
    private final GhastUltimateState state;
    private int timer;

    public GhastUltimateGoal(class_1571 ghast) {
        this.ghast = ghast;
        // The cast throws ClassCastException unless the ghast entity implements
        // GhastUltimateState.
        this.state = (GhastUltimateState) ghast;
        // Claims these two control flags for as long as the goal runs, not just during the fire
        // frame.
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    // ── Goal contract ────────────────────────────────────────────────────────

    @Override
    public boolean method_6264() {
        // Respect our cooldown — if it hasn't elapsed, do not start.
        if (this.ghast.method_73183().method_75260() < this.state.midefen$getUltimateReadyTime()) {
            // The cooldown compares world time with the ready time that method_6270 stored, so a
            // fresh ready time of 400 blocks starting for 400 ticks.
            return false;
        }

        // Already mid-ultimate? Don't re-enter.
        if (this.state.midefen$isUltimating()) {
            // While an Ultimate runs the flag stays true, so a second start is refused until
            // method_6270 clears it.
            return false;
        }

        // Find a player target within our detection range.
        return findTarget() != null;
    }

    private class_1309 findTarget() {
        // First: scan for a nearby player.
        var players = this.ghast.method_73183().method_8390(
                class_1657.class,
                this.ghast.method_5829().method_1014(DETECTION_RANGE),
                this::isValidTarget);

        class_1657 best = null;
        double bestDistSq = Double.MAX_VALUE;
        for (class_1657 p : players) {
            double distSq = this.ghast.method_5858(p);
            // The box query returns a cube, so its corners reach past 48 blocks; this
            // squared-distance test trims the result to a sphere of radius 48.
            if (distSq <= DETECTION_RANGE * DETECTION_RANGE
                    && distSq < bestDistSq
                    && this.ghast.method_6057(p)) {
                bestDistSq = distSq;
                best = p;
            }
        }

        if (best != null) return best;

        // Fallback: if the vanilla AI already picked a valid player target,
        // use that so the Ultimate still fires.
        class_1309 vanillaTarget = this.ghast.method_5968();
        // The fallback applies the same validity, range and method_6057 checks as the scan, so it
        // never returns a player the rules would reject.
        if (vanillaTarget instanceof class_1657 p
                && isValidTarget(p)
                && this.ghast.method_5858(p) <= DETECTION_RANGE * DETECTION_RANGE
                && this.ghast.method_6057(p)) {
            return p;
        }

        return null;
    }

    private boolean isValidTarget(class_1657 player) {
        if (!player.method_5805()) return false;
        if (!TARGET_CREATIVE_PLAYERS && player.method_68878()) return false;
        if (player.method_7325()) return false;
        return true;
    }

    @Override
    public boolean method_38846() {
        // The phases are timed in ticks, so the goal ticks every tick.
        return true;
    }

    @Override
    public boolean method_6266() {
        class_1309 target = this.state.midefen$getUltimateTarget();
        return this.state.midefen$isUltimating()
                && target != null
                && target.method_5805();
    }

    @Override
    public void method_6269() {
        // Lock onto the target before we take over.
        class_1309 target = findTarget();
        // Unlike findTarget, this fallback skips the validity checks and may still be null;
        // method_6266 then returns false because the target is null.
        if (target == null) target = this.ghast.method_5968();
        if (target != null) {
            this.ghast.method_5980(target);
        }

        // Ultimating is set before the first tick, so method_6264 refuses to restart while the
        // sequence runs.
        this.state.midefen$setUltimating(true);
        this.state.midefen$setUltimateTarget(target);
        this.timer = 0;

        // Set the shooting flag so the mouth is open for the whole Ultimate.
        this.ghast.method_7048(true);
    }

    @Override
    public void method_6270() {
        this.state.midefen$setUltimating(false);
        this.state.midefen$setUltimateTarget(null);
        // The cooldown counts from stop, not from firing. Stop comes 11 ticks after the fire
        // frame, so two volleys are at least 411 ticks apart.
        this.state.midefen$setUltimateReadyTime(
                this.ghast.method_73183().method_75260() + ULTIMATE_COOLDOWN);

        // Close the mouth again.
        this.ghast.method_7048(false);
    }

    @Override
    public void method_6268() {
        class_1309 target = this.state.midefen$getUltimateTarget();
        // With no target nothing runs, and the timer does not advance.
        if (target == null) return;

        // Only runs on the server.
        if (!(this.ghast.method_73183() instanceof class_3218 serverLevel)) {
            return;
        }

        // ── Phase 1: SCREAM (0 → SCREAM_TICKS) ──────────────────────────────
        if (this.timer < SCREAM_TICKS) {
            // Build from the first tick — the world should feel it start.
            float buildProgress = (float) this.timer / (float) SCREAM_TICKS; // 0.0 → 1.0
            holdStillAndRearBack(target);
            keepMouthOpen();
            playScreamCycle(serverLevel, buildProgress);

            // Shake ramps from the base floor up to double it, broadcast once per tick.
            float shake = SHAKE_BASE_INTENSITY + buildProgress * SHAKE_BASE_INTENSITY;
            sendShake(serverLevel, shake);
        }
        // ── Phase 2: RAGE (SCREAM_TICKS → SCREAM_TICKS + RAGE_TICKS) ────────
        else if (this.timer < SCREAM_TICKS + RAGE_TICKS) {
            float rageProgress = (float) (this.timer - SCREAM_TICKS) / (float) RAGE_TICKS;
            rageShake(target, this.timer);
            keepMouthOpen();
            playScreamCycle(serverLevel, 1.0f);       // full-volume scream during rage too
            rageParticles(serverLevel, rageProgress);

            // Shake keeps climbing through rage toward the peak right before the fire.
            float shake = (SHAKE_PEAK_INTENSITY - SHAKE_BASE_INTENSITY) + rageProgress * (SHAKE_PEAK_INTENSITY - 0.45f);
            sendShake(serverLevel, shake);
        }
        // ── Phase 3: FIRE (the one frame we release) ───────────────────────
        else if (this.timer == SCREAM_TICKS + RAGE_TICKS) {
            // Rage over. Stop all drift so aim is crisp.
            this.ghast.method_18799(class_243.field_1353);

            // Aim at the target one last time.
            faceTarget(target);

            // Loose the fan.
            for (int i = 0; i < FIREBALL_COUNT; i++) {
                // fireOne reads the ghast's facing through method_5828, so faceTarget must run
                // first or the fan points along the last rage swing.
                fireOne(serverLevel, target, i);
            }

            // ── Detonation sound + peak shake ──────────────────────────────
            playFireRoar(serverLevel);
            sendShake(serverLevel, SHAKE_PEAK_INTENSITY);
        }
        // ── Phase 4: RECOVERY (keep facing the target) ──────────────────
        else {
            faceTarget(target);
        }

        this.timer++;

        // The whole run is 30 scream + 20 rage + 1 fire + 10 recovery = 61 ticks. Calling
        // method_6270 clears ultimating, so method_6266 is false on the next check.
        if (this.timer >= SCREAM_TICKS + RAGE_TICKS + 1 + RECOVERY_TICKS) {
            method_6270();
        }
    }

    /**
     * Hard zero-out movement and rear back. The scariest ghast in the nether
     * doesn't move — it screams.
     */
    private void holdStillAndRearBack(class_1309 target) {
        // Hold position.
        this.ghast.method_18799(class_243.field_1353);

        // Face the target and lean the pitch back, easing in over the first ticks.
        class_243 toTarget = target.method_33571().method_1020(this.ghast.method_33571());
        // The yaw is atan2(z, x) − 90°. A target straight along +Z gives 90 − 90 = 0, and along +X
        // gives −90.
        float yaw = (float) (Math.toDegrees(Math.atan2(toTarget.field_1350, toTarget.field_1352)) - 90.0);
        this.ghast.method_36456(yaw);
        this.ghast.method_5636(yaw);
        this.ghast.method_5847(yaw);

        // The lean eases in over 8 ticks: at timer 4 the pitch is −17.5°, and from timer 8 on it
        // holds at −35°.
        float buildProgress = Math.min(1.0f, (float) this.timer / 8.0f);
        this.ghast.method_36457(REAR_BACK_PITCH * buildProgress);
    }

    /**
     * During rage: swing yaw left/right around the target, jitter the pitch,
     * and drift randomly — mouth open, head swinging wild.
     */
    private void rageShake(class_1309 target, int tick) {
        var random = this.ghast.method_59922();
        class_243 toTarget = target.method_33571().method_1020(this.ghast.method_33571());

        float towardYaw = (float) (Math.toDegrees(Math.atan2(toTarget.field_1350, toTarget.field_1352)) - 90.0);

        // Alternate left/right swings each tick, with occasional bigger spasms
        boolean rightSide = tick % 2 == 0;
        boolean spasm = random.method_43057() < 0.20f;
        float swing = spasm ? RAGE_SPASM_YAW_SHAKE : RAGE_YAW_SHAKE;
        float chaosYaw = towardYaw + (rightSide ? swing : -swing);

        // Pitch jitter — up and down around a slight upward tilt.
        float chaosPitch = -RAGE_PITCH_SHAKE + (random.method_43057() * 2.0f - 1.0f) * RAGE_PITCH_SHAKE;

        this.ghast.method_36456(chaosYaw);
        this.ghast.method_5636(chaosYaw);
        this.ghast.method_5847(chaosYaw);
        this.ghast.method_36457(chaosPitch);

        // Each axis of the velocity is replaced, not added to, with a value in [−0.07, 0.07).
        this.ghast.method_18800(
                (random.method_43058() - 0.5) * 2.0 * RAGE_JITTER_SPEED,
                (random.method_43058() - 0.5) * 2.0 * RAGE_JITTER_SPEED,
                (random.method_43058() - 0.5) * 2.0 * RAGE_JITTER_SPEED);
    }

    private void keepMouthOpen() {
        // The shooting flag holds the mouth-open pose.
        this.ghast.method_7048(true);
    }

    /**
     * Emit particles around the ghast's body — heavier as rage builds.
     */
    private void rageParticles(class_3218 world, float progress) {
        double mouthX = this.ghast.method_23317();
        double mouthY = this.ghast.method_23318() + this.ghast.method_17682() * 0.5;
        double mouthZ = this.ghast.method_23321();
        // Rage progress tops out at 19/20, so the count goes 3 → 8 (3 + (int) 5.7) and never
        // reaches 9.
        int count = 3 + (int) (progress * 6.0f);

        world.method_65096(
                class_2398.field_11240,
                mouthX, mouthY, mouthZ,
                count, 1.2, 1.2, 1.2, 0.06);

        // Second, wider burst.
        world.method_65096(
                class_2398.field_11237,
                mouthX, mouthY, mouthZ,
                count, 1.4, 1.4, 1.4, 0.03);
    }

    // ── Screen-shake broadcast ──────────────────────────────────────────────

    /**
     * Send a ScreamShakePayload to every nearby player, attenuated linearly
     * by their distance to this ghast.
     *
     * @param world ServerLevel to query nearby players from.
     * @param rawIntensity the unattenuated shake strength this frame.
     */
    private void sendShake(class_3218 world, float rawIntensity) {
        var nearbyPlayers = world.method_8390(class_1657.class,
                this.ghast.method_5829().method_1014(SHAKE_RADIUS),
                p -> !p.method_7325() && p.method_5805()
        );

        for (class_1657 player : nearbyPlayers) {
            // The payload is sent only to ServerPlayer instances; other player types found by the
            // box query are skipped.
            if (player instanceof class_3222 serverPlayer) {
                double distance = player.method_73189().method_1022(this.ghast.method_73189());
                // The falloff is linear, e.g. 16 blocks away with radius 32 gives 0.5, so the fire
                // frame sends 0.30. Box corners past 32 blocks clamp to 0.
                double falloff = Math.max(0.0, 1.0 - (distance / SHAKE_RADIUS));
                float intensity = (float) (rawIntensity * falloff);
                // Near-zero strengths are not sent at all, which drops the players at the box
                // corners.
                if (intensity > 0.001f) {
                    ServerPlayNetworking.send(serverPlayer,
                            new ScreamShakePayload(intensity));
                }
            }
        }
    }

    // ── Aim & fire ───────────────────────────────────────────────────────────

    private void faceTarget(class_1309 target) {
        class_243 toTarget = target.method_33571().method_1020(this.ghast.method_33571());
        double dist = Math.sqrt(toTarget.field_1352 * toTarget.field_1352 + toTarget.field_1350 * toTarget.field_1350);
        float yaw = (float) (Math.toDegrees(Math.atan2(toTarget.field_1350, toTarget.field_1352)) - 90.0);

        // Pitch toward the target's eyes.
        float pitch = (float) -Math.toDegrees(Math.atan2(toTarget.field_1351, dist));

        this.ghast.method_36456(yaw);
        this.ghast.method_5636(yaw);
        this.ghast.method_5847(yaw);
        this.ghast.method_36457(pitch);
    }

    private void fireOne(class_3218 world, class_1309 target, int index) {
        class_243 aim = this.ghast.method_5828(1.0f);

        // Perpendicular offset in the horizontal plane
        double side = (index - 1.0) * SIDE_OFFSET;
        double sideLen = Math.sqrt(aim.field_1352 * aim.field_1352 + aim.field_1350 * aim.field_1350);
        // The perpendicular is (−z, x) / length. When the aim is near vertical both parts are 0,
        // and every shot spawns at the same point.
        double perpX = sideLen > 0.0001 ? -aim.field_1350 / sideLen : 0.0;
        double perpZ = sideLen > 0.0001 ? aim.field_1352 / sideLen : 0.0;

        // Spawn from ghast muzzle forward + sideways
        double spawnX = this.ghast.method_23317() + aim.field_1352 * 4.0 + perpX * side;
        double spawnY = this.ghast.method_23318() + this.ghast.method_17682() * 0.5 + 0.5;
        double spawnZ = this.ghast.method_23321() + aim.field_1350 * 4.0 + perpZ * side;

        class_243 targetPos = target.method_33571();
        // Each shot aims from its own spawn point before rotation, so the side shots start
        // converging and the ±12° yaw then spreads them apart.
        class_243 towardTarget = new class_243(
                targetPos.field_1352 - spawnX,
                targetPos.field_1351 - spawnY,
                targetPos.field_1350 - spawnZ);

        // Horizontal yaw rotation: index 0 = -FAN, index 1 = aim, index 2 = +FAN
        float yawOffset = (index - 1.0f) * FAN_SPREAD_DEGREES;
        // rotateY turns positive degrees from +X toward +Z: (1,0,0) rotated by 90° gives (0,0,1).
        class_243 fired = rotateY(towardTarget, yawOffset);

        // Launch sound
        world.method_43128(null,
                this.ghast.method_23317(), this.ghast.method_23318(), this.ghast.method_23321(),
                class_3417.field_15231, class_3419.field_15251, 10.0f,
                0.9f + this.ghast.method_59922().method_43057() * 0.2f);

        class_1674 projectile = new class_1674(world, this.ghast, fired, this.ghast.method_7049());

        // The fireball already carries the rotated direction – place it exactly
        projectile.method_5814(spawnX, spawnY, spawnZ);

        world.method_8649(projectile);
    }

    /** Rotate a vector around Y by `degrees`, preserving Y. */
    private class_243 rotateY(class_243 vec, double degrees) {
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        return new class_243(vec.field_1352 * cos - vec.field_1350 * sin,
                vec.field_1351,
                vec.field_1352 * sin + vec.field_1350 * cos);
    }

    // ── Sound ────────────────────────────────────────────────────────────────
    //
    // During the scream we layer several ghast sounds at different
    // pitches for depth. `phaseProgress` (0→1) scales volume upward as
    // we approach the fire moment, and a secondary cycle plays echo
    // layers within every SCREAM_CYCLE_TICKS — fight the monotony, make it ominous.
    private void playScreamCycle(class_3218 world, float phaseProgress) {
        // The timer carries on from 30 into rage and 30 % 5 = 0, so the pattern stays aligned.
        // Positions 0, 2 and 4 play, and 1 and 3 are silent.
        int cyclePos = this.timer % SCREAM_CYCLE_TICKS;
        if (cyclePos == 0) {
            playUltimateScream(world, phaseProgress);         // full scream
        } else if (cyclePos == 2) {
            playScreamEcho(world, 0.6f);              // echo/ghost layer
        } else if (cyclePos == 4) {
            playScreamEcho(world, 0.35f);            // tail echo
        }
    }

    /**
     * Layered primary scream — the actual note, getting louder
     * as `phaseProgress` climbs toward 1.0.
     */
    private void playUltimateScream(class_3218 world, float phaseProgress) {
        var random = this.ghast.method_59922();
        class_2338 pos = this.ghast.method_24515();

        // Pitch sinks from 0.75 toward 0.6 across the phase, with a little jitter.
        float basePitch = 0.75f - (phaseProgress * 0.15f) + random.method_43057() * 0.04f;

        // Layered playback so the scream FEELS massive.
        float vol = 8.0f + (phaseProgress * 4.0f); // vol 8 → 12 as we build

        // Primary layer — the raw moan
        world.method_8396(null, pos,
                class_3417.field_14958, class_3419.field_15251,
                vol,
                basePitch);

        // Sub-layer — deeper
        world.method_8396(null, pos,
                class_3417.field_14958, class_3419.field_15251,
                vol * 0.9f,
                basePitch * 0.75f + random.method_43057() * 0.04f);

        // High-screech layer
        world.method_8396(null, pos,
                class_3417.field_14958, class_3419.field_15251,
                vol * 0.7f,
                basePitch * 1.35f);

        // Undertone — pre-primes the listener for what comes at FIRE
        world.method_8396(null, pos,
                class_3417.field_15130, class_3419.field_15251,
                vol * 0.8f,
                basePitch * 0.8f);
    }

    /**
     * Echo/secondary layer — deep tones, fast cadence, ghost voices.
     * Keeps the ear busy during the scream and rage phases.
     */
    private void playScreamEcho(class_3218 world, float volMult) {
        var random = this.ghast.method_59922();
        class_2338 pos = this.ghast.method_24515();

        float pitch = 0.55f + (random.method_43057() * 0.05f); // deep, ghostly
        // Callers pass 0.6 and 0.35, giving volumes 4.2 and 2.45.
        float vol = 7.0f * volMult;

        world.method_8396(null, pos,
                class_3417.field_14958, class_3419.field_15251,
                vol, pitch);
    }

    /**
     * DETONATION sound — two loud layers on the FIRE frame.
     */
    private void playFireRoar(class_3218 world) {
        class_2338 pos = this.ghast.method_24515();

        // Layer 1: low roar
        world.method_8396(null, pos,
                class_3417.field_14958, class_3419.field_15251,
                12.0f, 0.6f);               // vol 12, low = feral

        // Layer 2: overlay
        world.method_8396(null, pos,
                class_3417.field_15130, class_3419.field_15251,
                10.0f, 0.7f);
    }
}
