package com.midefen.mod;

import com.midefen.mod.network.EndermanScreamPayload;
import com.midefen.mod.network.ScreamDarknessPayload;
import com.midefen.mod.network.ScreamShakePayload;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1560;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2743;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

/**
 * Stare-triggered scream attack. When an enderman acquires a target after having none,
 * it pauses, faces the target, and unleashes an ear-splitting scream with
 * explosive portal particle bursts. The scream deals no damage and does not repeat
 * automatically — only a fresh aggro after the target was lost can cause it again.
 *
 * Sound notes:
 * - No foreign audio files are used — only vanilla sound events.
 * - The "distortion" effect comes from stacking several sound layers
 *   at low pitch with large volume, giving a harsh take.
 */
public class MideFenGoal extends class_1352 {

    /**
     * The scream lasts 60 ticks. Windup ticks run with windupTimer 0 to 49. The climax fires in
     * the tick that brings windupTimer to 50. The goal stops once windupTimer reaches 60
     * (WINDUP_TICKS + RECOVERY_TICKS).
     */
    private static final int WINDUP_TICKS = 50;       // ~2.5 seconds of intense screaming
    private static final int RECOVERY_TICKS = 10;     // brief recovery before resuming AI
    private static final int SCREAM_CYCLE_TICKS = 6;  // length of one scream loop across the windup
    /**
     * This countdown is not driven by the tick. It drops by one on each call of the start check in
     * method_6264.
     */
    private static final int RETRIGGER_COOLDOWN = 100;// cooldown before it can re-fire

    // Knockback parameters
    private static final double KNOCKBACK_RADIUS = 6.0;
    private static final double KNOCKBACK_BASE_STRENGTH = 0.35;
    private static final double KNOCKBACK_GROWTH = 0.45;      // additional push as windup progresses
    private static final int KNOCKBACK_COOLDOWN_TICKS = 20;   // minimum gap between two impulses
    private static final int KNOCKBACK_PULSE_INTERVAL = 20;   // how frequently we evaluate shockwave pulse timing
    /**
     * Pulses fall at windupTimer 10, 30 and 50. The one at 50 comes a tick after the climax
     * knockback, so the 20-tick knockback cooldown normally swallows it.
     */
    private static final int KNOCKBACK_PULSE_OFFSET = 10;     // stagger pulse slightly relative to windup
    private static final double KNOCKBACK_LIFT_BASE = 0.2;    // base vertical boost for scream shockwave
    private static final double KNOCKBACK_LIFT_GROWTH = 0.15; // ramping vertical boost as the scream intensifies
    /**
     * Falloff is 1.0 at the enderman and drops linearly to 0.4 at KNOCKBACK_RADIUS. At 3 blocks it
     * is 1 - 0.6 * 0.5 = 0.7.
     */
    private static final double KNOCKBACK_MIN_FALLOFF = 0.4;  // keep some punch even at the fringe of the burst

    // Visual parameters
    private static final double GROUND_DARKNESS_RADIUS = 12.0;
    private static final float SKY_DARKNESS_STRENGTH = 0.9F;

    // Particle kinetics
    private static final double PARTICLE_SPEED_MULTIPLIER = 3.0;

    // Camera shake tuning (visual jolt for players nearby when the scream hits hard)
    private static final float SCREAM_SHAKE_BASE_INTENSITY = 0.12F;
    private static final float SCREAM_SHAKE_GROWTH = 0.28F;

    private final class_1560 enderman;
    private final EndermanScreamState state;

    private int windupTimer;
    private boolean attackDelivered;
    // Halved so that "now - lastKnockbackTick" cannot overflow on the first pulse
    private long lastKnockbackTick = Long.MIN_VALUE / 2;

    public MideFenGoal(class_1560 enderman) {
        this.enderman = enderman;
        // The enderman must also implement EndermanScreamState, otherwise this cast throws
        // ClassCastException.
        this.state = (EndermanScreamState) enderman;
        // Claim movement and look control so other goals can't interfere with the stare-windup.
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        // The retrigger cooldown only counts down here, once per start check.
        int cooldown = state.midefen$getCooldown();
        if (cooldown > 0) {
            state.midefen$setCooldown(cooldown - 1);
        }

        class_1309 target = enderman.method_5968();
        if (target == null || !target.method_5805()) {
            state.midefen$setAggroSeen(false);
            return false;
        }
        // Ignore spectator / creative players.
        if (target instanceof class_1657 player && (player.method_7325() || player.method_68878())) {
            state.midefen$setAggroSeen(false);
            return false;
        }

        // aggroSeen turns true even when the cooldown or a running scream blocks the start. A
        // target acquired during the cooldown therefore never triggers a scream until it is lost
        // and acquired again.
        boolean freshAggro = !state.midefen$isAggroSeen();
        state.midefen$setAggroSeen(true);
        if (freshAggro && cooldown <= 0 && !state.midefen$isScreaming()) {
            state.midefen$setVictim(target);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_6266() {
        // method_6270 clears the screaming flag, and the tick calls it itself after recovery, so
        // this check fails from then on.
        class_1309 victim = state.midefen$getVictim();
        return state.midefen$isScreaming()
                && victim != null
                && victim.method_5805()
                && !victim.method_7325();
    }

    @Override
    public void method_6269() {
        state.midefen$setScreaming(true);
        // Resetting the timer makes every scream restart at progress 0.
        this.windupTimer = 0;
        this.attackDelivered = false;
        enderman.method_19540(true);
        enderman.method_5684(true);

        // Effects only run on a server world. Elsewhere only the flags above are set.
        if (enderman.method_73183() instanceof class_3218 serverWorld) {
            spawnExplosiveBurst(serverWorld, 1.2);
            playDistortedScream(serverWorld, 0.0F);
            applyGroundDarkness(serverWorld);

            class_1309 victim = state.midefen$getVictim();
            if (victim != null) {
                lockHeadOnVictim(victim);
            }
        }
    }

    @Override
    public void method_6270() {
        state.midefen$setScreaming(false);
        state.midefen$setVictim(null);
        // method_6270 can run from the tick and again afterwards. It only assigns fields, so a
        // repeat leaves the same state.
        state.midefen$setCooldown(RETRIGGER_COOLDOWN);
        enderman.method_19540(false);
        enderman.method_5684(false);
    }

    @Override
    public void method_6268() {
        class_1309 victim = state.midefen$getVictim();
        if (victim == null) return;

        // Stand still while screaming.
        enderman.method_5942().method_6340();
        lockHeadOnVictim(victim);

        if (enderman.method_73183() instanceof class_3218 serverWorld) {
            // Progress runs 0 to 0.98 during the windup. It keeps rising to 1.18 during recovery
            // because the timer keeps counting. At windupTimer 59 the burst intensity is 0.5 +
            // 1.18 * 1.3 ≈ 2.03, above the 1.8 of the last windup tick.
            float progress = this.windupTimer / (float) WINDUP_TICKS;

            // Escalating portal particle bursts— each tick grows stronger as the scream peaks
            spawnExplosiveBurst(serverWorld, 0.5 + progress * 1.3);

            // Apply periodic scream shockwave knockback so players feel the force buildup
            if (this.windupTimer % KNOCKBACK_PULSE_INTERVAL == KNOCKBACK_PULSE_OFFSET) {
                applyScreamKnockback(serverWorld, progress);
            }

            // Screen shake for nearby players so every scream hits with weight
            sendScreamShake(serverWorld, victim, progress);

            // Scream pose (body tremor) for every client that renders this enderman
            for (class_3222 watcher : PlayerLookup.tracking(enderman)) {
                ServerPlayNetworking.send(watcher, new EndermanScreamPayload(enderman.method_5628(), progress));
            }

            // Enforce the ground darkness veil at all stages of the scream
            this.applyGroundDarkness(serverWorld);

            // Fire a scream envelope at the start of each 6-tick scream-loop segment, followed by two echoes.
            int cyclePos = this.windupTimer % SCREAM_CYCLE_TICKS;
            // The full scream plays at windupTimer 0, 6, ..., 48 and at 54 in recovery. Echoes
            // follow two and four ticks after each.
            if (cyclePos == 0) {
                playDistortedScream(serverWorld, progress);
            } else if (cyclePos == 2) {
                playScreamEcho(serverWorld, 0.6F);
            } else if (cyclePos == 4) {
                playScreamEcho(serverWorld, 0.35F);
            }

            // The increment comes before the climax check, so the climax fires in the 50th tick
            // (timer 49 to 50), not a tick later.
            this.windupTimer++;

            // Peak: execute the scream shockwave at the end of the windup
            if (this.windupTimer == WINDUP_TICKS && !this.attackDelivered) {
                this.performScreamClimax(serverWorld);
                this.attackDelivered = true;
            }

            // With the 10 recovery ticks, this ends the goal after 60 ticks.
            if (this.attackDelivered && this.windupTimer >= WINDUP_TICKS + RECOVERY_TICKS) {
                this.method_6270();
            }
        }
    }

    // -------------------- Helpers --------------------

    /** Yaw (degrees) that points from {@code from} toward {@code to} in the XZ plane. */
    private float yawToward(class_243 from, class_243 to) {
        double dx = to.field_1352 - from.field_1352;
        double dz = to.field_1350 - from.field_1350;
        return (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
    }

    /** Snaps the enderman's head onto the victim's eyes. */
    private void lockHeadOnVictim(class_1309 victim) {
        class_243 toVictim = victim.method_33571().method_1020(enderman.method_33571());
        double horizontalDistance = Math.sqrt(toVictim.field_1352 * toVictim.field_1352 + toVictim.field_1350 * toVictim.field_1350);
        // atan2 measures from +X while yaw 0 faces +Z, hence the -90. Pitch is negated because
        // looking up is a negative pitch.
        float yaw = (float) (Math.toDegrees(Math.atan2(toVictim.field_1350, toVictim.field_1352)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(toVictim.field_1351, horizontalDistance));
        enderman.method_5847(yaw);
        enderman.method_36457(pitch);
    }

    /** Spawns a spherical burst of velocity-scaled portal particle streams from the enderman's body. */
    private void spawnExplosiveBurst(class_3218 world, double intensity) {
        class_243 origin = enderman.method_73189().method_1031(0.0, enderman.method_17682() * 0.5, 0.0);
        class_5819 random = enderman.method_59922();

        // Core portal swirl — sends vanilla portal sprites soaring in every direction.
        int portalCount = (int) (48.0 * intensity);
        // Intensity 1.2 gives 57 swirl, 16 secondary and 12 reverse particles. The climax at 2.4
        // gives 115, 33 and 24.
        for (int i = 0; i < portalCount; i++) {
            double theta = random.method_43058() * Math.PI * 2.0;
            // Taking acos of a uniform value in [-1, 1] spreads directions evenly over the sphere
            // instead of bunching them at the poles.
            double phi = Math.acos(2.0 * random.method_43058() - 1.0);
            double dx = Math.sin(phi) * Math.cos(theta);
            double dy = Math.cos(phi);
            double dz = Math.sin(phi) * Math.sin(theta);
            // At intensity 1.2 the speed ranges over (16 to 38) * 1.2 * 3, i.e. 57.6 to 136.8.
            double speed = (16.0 + random.method_43058() * 22.0) * intensity * PARTICLE_SPEED_MULTIPLIER;

            world.method_65096(
                    class_2398.field_11214,
                    origin.field_1352,           // x
                    origin.field_1351,           // y
                    origin.field_1350,           // z
                    0,                           // count - 0 means deltas are used as velocity
                    dx * speed,                  // dx
                    dy * speed,                  // dy
                    dz * speed,                  // dz
                    1.0                          // speed multiplier (applied on top)
            );
        }

        // Secondary, slower portal wave for depth/contrast
        int secondaryPortalCount = (int) (14.0 * intensity);
        for (int i = 0; i < secondaryPortalCount; i++) {
            double theta = random.method_43058() * Math.PI * 2.0;
            double phi = Math.acos(2.0 * random.method_43058() - 1.0);
            double dx = Math.sin(phi) * Math.cos(theta);
            double dy = Math.cos(phi);
            double dz = Math.sin(phi) * Math.sin(theta);
            double speed = (9.0 + random.method_43058() * 14.0) * intensity * PARTICLE_SPEED_MULTIPLIER;

            world.method_65096(
                    class_2398.field_11214,
                    origin.field_1352,           // x
                    origin.field_1351,           // y
                    origin.field_1350,           // z
                    0,                           // count - 0 means deltas are used as velocity
                    dx * speed,                  // dx
                    dy * speed,                  // dy
                    dz * speed,                  // dz
                    1.0                          // speed multiplier (applied on top)
            );
        }

        // Reverse-portal pulse sells the "draw it in" half of the scream
        int reverseCount = (int) (10.0 * intensity);
        for (int i = 0; i < reverseCount; i++) {
            double theta = random.method_43058() * Math.PI * 2.0;
            double phi = Math.acos(2.0 * random.method_43058() - 1.0);
            double dx = Math.sin(phi) * Math.cos(theta);
            double dy = Math.cos(phi);
            double dz = Math.sin(phi) * Math.sin(theta);
            double speed = (7.0 + random.method_43058() * 10.0) * intensity * PARTICLE_SPEED_MULTIPLIER;

            world.method_65096(
                    class_2398.field_23190,
                    origin.field_1352,           // x
                    origin.field_1351,           // y
                    origin.field_1350,           // z
                    0,                           // count - 0 means deltas are used as velocity
                    dx * speed,                  // dx
                    dy * speed,                  // dy
                    dz * speed,                  // dz
                    1.0                          // speed multiplier (applied on top)
            );
        }
    }

    /**
     * Sets an outward velocity on all non-spectator, non-creative players standing in the scream radius.
     * The push is weaker toward the edge of the radius and grows with the scream's progress.
     */
    private void applyScreamKnockback(class_3218 world, float progress) {
        long now = world.method_75260();
        // This gap keeps a pulse and the climax from pushing twice in quick succession.
        if (now - this.lastKnockbackTick < KNOCKBACK_COOLDOWN_TICKS) {
            return;
        }
        this.lastKnockbackTick = now;

        List<class_1657> nearby = new ArrayList<>(world.method_8390(
                class_1657.class,
                enderman.method_5829().method_1014(KNOCKBACK_RADIUS),
                candidate -> !candidate.method_7325() && !candidate.method_68878()
        ));
        
        for (class_1657 player : nearby) {
            class_243 away = player.method_73189().method_1020(enderman.method_73189());

            // if the player stands almost exactly above or below the enderman, choose an arbitrary direction
            double horizontalDistSq = away.field_1352 * away.field_1352 + away.field_1350 * away.field_1350;
            // 1.0e-4 squared is 0.01 blocks horizontally. Below that, normalizing the offset would
            // divide by almost zero, so the push goes along +X instead.
            class_243 direction = horizontalDistSq < 1.0e-4
                    ? new class_243(1.0, 0.0, 0.0)
                    : new class_243(away.field_1352, 0.0, away.field_1350).method_1029();

            double dist = Math.sqrt(horizontalDistSq); // distance from player to enderman, necessary for knockback drop-off
            // The search box is a cube, so corner players can be further than KNOCKBACK_RADIUS
            // away. Math.min holds them at the minimum falloff of 0.4.
            double falloff = 1.0 - (1.0 - KNOCKBACK_MIN_FALLOFF) * Math.min(1.0, dist / KNOCKBACK_RADIUS);
            // At progress 0.2 and 3 blocks away: (0.35 + 0.09) * 0.7 = 0.308. The climax passes
            // 1.4, giving 0.98 at the centre and a lift of 0.41.
            double strength = (KNOCKBACK_BASE_STRENGTH + progress * KNOCKBACK_GROWTH) * falloff;
            double lift = KNOCKBACK_LIFT_BASE + progress * KNOCKBACK_LIFT_GROWTH;

            class_243 current = player.method_18798();
            // Horizontal velocity is replaced, not added to, so existing sideways motion is
            // discarded.
            player.method_18800(  // set velocity to the fixed shockwave direction
                    direction.field_1352 * strength,
                    Math.max(current.field_1351, lift),  // this preserves any existing upward velocity as a minimum value
                    direction.field_1350 * strength
            );

            if (player instanceof class_3222 serverPlayer) {
                // Force the client to accept the velocity change (required for the knock to be fully realized).
                serverPlayer.field_13987.method_14364(new class_2743(serverPlayer));
            }
        }
    }

    /**
     * Sends a per-player screen shake packet to all living non-spectator, non-creative players within earshot.
     * Intensity falls off with distance so players far away only feel a faint tremor, while
     * the victim receives the full ear-splitting blast.
     */
    private void sendScreamShake(class_3218 world, class_1309 victim, float progress) {
        List<class_1657> nearby = world.method_8390(
                class_1657.class,
                enderman.method_5829().method_1014(GROUND_DARKNESS_RADIUS),
                candidate -> !candidate.method_7325() && !candidate.method_68878() && candidate.method_5805()
        );
        // At progress 0.5, peak is 0.12 + 0.14 = 0.26. A bystander 6 blocks away gets 0.26 * 0.5 =
        // 0.13.
        float peakIntensity = SCREAM_SHAKE_BASE_INTENSITY + progress * SCREAM_SHAKE_GROWTH;

        for (class_1657 player : nearby) {
            if (!(player instanceof class_3222 serverPlayer)) continue;

            float intensity;
            // The victim gets the peak regardless of distance, but only while inside the search
            // box and passing the filter.
            if (player == victim) {
                intensity = peakIntensity;
            } else {
                // This is full 3D distance, unlike the horizontal distance used for knockback.
                // Cube corners can exceed 12, so the falloff is clamped at 0.
                double distance = player.method_73189().method_1022(enderman.method_73189());
                double falloff = Math.max(0.0, 1.0 - distance / GROUND_DARKNESS_RADIUS);
                intensity = (float) (peakIntensity * falloff);
            }
            // Players at or beyond the radius get no packet at all.
            if (intensity <= 0.001F) continue;

            ServerPlayNetworking.send(serverPlayer, new ScreamShakePayload(intensity));
        }
    }

    /**
     * Sends a per-player darkness veil packet to living non-spectator, non-creative players
     * near the enderman.
     */
    private void applyGroundDarkness(class_3218 world) {
        List<class_1657> nearby = world.method_8390(
                class_1657.class,
                enderman.method_5829().method_1014(GROUND_DARKNESS_RADIUS),
                candidate -> !candidate.method_7325() && !candidate.method_68878() && candidate.method_5805()
        );
        for (class_1657 player : nearby) {
            if (!(player instanceof class_3222 serverPlayer)) continue;
            // The veil is resent on every scream tick at the constant strength 0.9.
            ServerPlayNetworking.send(serverPlayer, new ScreamDarknessPayload(SKY_DARKNESS_STRENGTH));
        }
    }

    /**
     * Plays the ear-splitting distorted scream envelope. We stack several sound layers
     * at low pitch with high volume to get a harsh, distorted scream.
     */
    private void playDistortedScream(class_3218 world, float progress) {
        class_5819 random = enderman.method_59922();
        class_2338 pos = enderman.method_24515();
        // Low base pitch with slight per-cycle variance makes repeated scream-cycles tough to ignore.
        float basePitch = 0.5F - progress * 0.12F + random.method_43057() * 0.06F;
        float volume = 2.8F + progress * 2.0F;

        // Primary layer
        world.method_8396(null, pos, class_3417.field_14713, class_3419.field_15251, volume, basePitch);
        // Secondary layer
        world.method_8396(null, pos, class_3417.field_14713, class_3419.field_15251, volume * 0.85F, basePitch * 0.80F + random.method_43057() * 0.05F);
        // Tertiary layer
        world.method_8396(null, pos, class_3417.field_14967, class_3419.field_15251, volume * 0.65F, basePitch * 1.4F);
        // Fourth layer
        world.method_8396(null, pos, class_3417.field_14696, class_3419.field_15251, volume * 0.55F, basePitch * 0.55F);
    }

    /** Plays a single quieter, low-pitched echo of the scream. */
    private void playScreamEcho(class_3218 world, float volumeScale) {
        class_5819 random = enderman.method_59922();
        class_2338 pos = enderman.method_24515();
        float pitch = 0.4F + random.method_43057() * 0.05F;
        float volume = 2.2F * volumeScale;
        world.method_8396(null, pos, class_3417.field_14713, class_3419.field_15251, volume, pitch);
    }

    /** Fires the scream climax: a large particle burst, a full-strength scream, an extra low blast and a strong shockwave knockback. */
    private void performScreamClimax(class_3218 world) {
        spawnExplosiveBurst(world, 2.4);
        playDistortedScream(world, 1.0F);
        world.method_8396(
                null, enderman.method_24515(),
                class_3417.field_14713,
                class_3419.field_15251, 3.2F, 0.4F
        );
        // 1.4 lies beyond the 0 to 1 windup range, so the climax pushes harder than any pulse.
        this.applyScreamKnockback(world, 1.4F);
    }
}
