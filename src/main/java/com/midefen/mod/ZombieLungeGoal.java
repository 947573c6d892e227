package com.midefen.mod;

import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1352;
import net.minecraft.class_1551;
import net.minecraft.class_1576;
import net.minecraft.class_1590;
import net.minecraft.class_1641;
import net.minecraft.class_1642;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

/**
 * Lunge goal: the zombie stands planted for WINDUP_TICKS facing the target, then launches and is
 * steered through the air until it lands.
 */
public class ZombieLungeGoal extends class_1352 {
    /** Start lunging when distance to the target is at least this. */
    private static final double MIN_DISTANCE = 2.0;
    /** Start lunging when distance is at most this. */
    private static final double MAX_DISTANCE = 2.6;
    /** Distance may drift past MAX during the windup before we cancel. */
    private static final double WINDUP_LEEWAY = 0.8;
    /** Lunge only when the player isn't meaningfully above/below us. */
    private static final double MAX_HEIGHT_DIFFERENCE = 1.5;

    /** Ticks to stand planted (winding up the jump) before it fires. */
    private static final int WINDUP_TICKS = 12;

    /** Grace period after a new target is first seen before any lunge. */
    private static final int FIRST_LUNGE_DELAY_TICKS = 40;

    /** Horizontal launch speed toward the player (blocks/tick). */
    private static final double LUNGE_HORIZONTAL = 0.17;
    /** Vertical launch velocity (blocks/tick) for the vanilla-jump arc. */
    private static final double LUNGE_VERTICAL = 0.26;

    /** Failsafe: give up the lunge after this many ticks of the jump phase. */
    private static final int MAX_AIR_TICKS = 25;
    /** Stop pushing once this close to the target while airborne (no body-push bounce). */
    private static final double STOP_PUSH_DISTANCE = 1.0;

    /** Base cooldown between lunges (ticks) and a random addition. */
    private static final int COOLDOWN_TICKS = 120;
    /**
     * Cooldown after a lunge starts is COOLDOWN_TICKS plus a random addition bounded by this
     * value.
     */
    private static final int COOLDOWN_RANDOM_TICKS = 60;

    /** Lunge grunt volume and pitch. */
    private static final float GRUNT_VOLUME = 1.0f;
    private static final float GRUNT_PITCH = 0.75f;
    /**
     * Pitch is GRUNT_PITCH plus a random share of GRUNT_PITCH_RANDOM, plus 0.5 when method_6109
     * holds.
     */
    private static final float GRUNT_PITCH_RANDOM = 0.15f;

    /** Speed modifier that holds the zombie planted while winding up. */
    private static final class_2960 WINDUP_FREEZE_ID =
            class_2960.method_60655("midefen", "zombie_lunge_windup_freeze");

    private final class_1642 zombie;
    /**
     * Game time before which method_6264 refuses to start a lunge.
     */
    private long nextLungeTime;
    private int airTicks;
    private boolean leftGround;
    private int windupTicks;
    private boolean winding;
    private boolean cancelled;
    private class_1309 lastTarget;

    public ZombieLungeGoal(class_1642 zombie) {
        this.zombie = zombie;
    }

    @Override
    public boolean method_6264() {
        class_1309 target = this.zombie.method_5968();
        long time = this.zombie.method_73183().method_75260();
        // Fresh target: give a breather before the first lunge (never shorten a longer cooldown).
        if (target != this.lastTarget) {
            // Tracked only here, so a target change is seen on the next start check.
            this.lastTarget = target;
            if (target != null) {
                this.nextLungeTime = Math.max(this.nextLungeTime, time + FIRST_LUNGE_DELAY_TICKS);
            }
        }
        if (target == null
                || !target.method_5805()
                || !this.zombie.method_24828()
                || this.zombie.method_5765()
                || this.zombie.method_5799()
                || this.zombie.field_6235 > 0) {
            return false;
        }
        if (time < this.nextLungeTime) {
            return false;
        }
        double distanceSquared = this.zombie.method_5858(target);
        // Bail on the cheap distance test before running the vision raycast.
        if (distanceSquared < MIN_DISTANCE * MIN_DISTANCE || distanceSquared > MAX_DISTANCE * MAX_DISTANCE) {
            return false;
        }
        return Math.abs(target.method_23318() - this.zombie.method_23318()) <= MAX_HEIGHT_DIFFERENCE
                && this.zombie.method_6057(target);
    }

    @Override
    public boolean method_6266() {
        class_1309 target = this.zombie.method_5968();
        if (this.cancelled || target == null || !target.method_5805() || this.zombie.method_5799()) {
            return false;
        }
        // While winding, air-time limits don't apply; tickWindup ends the windup by setting
        // cancelled.
        if (this.winding) {
            return true;
        }
        if (this.airTicks > MAX_AIR_TICKS) {
            return false;
        }
        // End once we have launched and touched back down.
        return !this.leftGround || !this.zombie.method_24828();
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6269() {
        this.airTicks = 0;
        this.leftGround = false;
        this.cancelled = false;
        this.winding = true;
        this.windupTicks = WINDUP_TICKS;
        // Arm the cooldown now so it runs even if the windup gets cancelled.
        this.nextLungeTime = this.zombie.method_73183().method_75260() + COOLDOWN_TICKS
                + this.zombie.method_59922().method_43048(COOLDOWN_RANDOM_TICKS);
        applyWindupFreeze();
        this.zombie.method_5942().method_6340();
        class_1309 target = this.zombie.method_5968();
        if (target != null) {
            this.zombie.method_5988().method_6226(target, 60.0f, 60.0f);
        }
        playLungeGrunt();
    }

    @Override
    public void method_6268() {
        class_1309 target = this.zombie.method_5968();
        if (target == null) {
            return;
        }
        if (this.winding) {
            tickWindup(target);
        } else {
            tickAir(target);
        }
    }

    /** Holds the zombie planted and facing the target, then launches when the timer elapses. */
    private void tickWindup(class_1309 target) {
        this.zombie.method_5942().method_6340();
        this.zombie.method_5988().method_6226(target, 60.0f, 60.0f);
        double distanceSquared = this.zombie.method_5858(target);
        // The leeway widens only the outer bound: (2.6 + 0.8)² = 11.56. A target stepping inside
        // 2.0 still cancels.
        double maxSquared = (MAX_DISTANCE + WINDUP_LEEWAY) * (MAX_DISTANCE + WINDUP_LEEWAY);
        // Abort the lunge if the target left range or the zombie got hit or knocked off the ground.
        if (this.zombie.field_6235 > 0 || !this.zombie.method_24828()
                || distanceSquared < MIN_DISTANCE * MIN_DISTANCE
                || distanceSquared > maxSquared) {
            // The freeze is left on here; method_6270 removes it when the goal stops.
            this.cancelled = true;
            return;
        }
        // Counts down once per tick, so the launch fires on the twelfth windup tick.
        if (--this.windupTicks <= 0) {
            this.winding = false;
            removeWindupFreeze();
            launch(target);
        }
    }

    /** Launches the zombie toward the target along the lunge arc. */
    private void launch(class_1309 target) {
        double x = target.method_23317() - this.zombie.method_23317();
        double z = target.method_23321() - this.zombie.method_23321();
        double horizontal = Math.sqrt(x * x + z * z);
        // Guards the division below. No velocity is set, so the goal ends through the
        // MAX_AIR_TICKS limit.
        if (horizontal < 1.0E-4) {
            return;
        }
        // The horizontal part is a unit direction times LUNGE_HORIZONTAL, whatever the distance.
        this.zombie.method_18800(x / horizontal * LUNGE_HORIZONTAL, LUNGE_VERTICAL, z / horizontal * LUNGE_HORIZONTAL);
        this.zombie.method_5988().method_6226(target, 60.0f, 60.0f);
    }

    /** Airborne: keep the lunge arc going, stop pushing the body once close, face the player. */
    private void tickAir(class_1309 target) {
        // Counted from the first tick after the launch, even before the zombie has left the
        // ground.
        this.airTicks++;
        if (!this.zombie.method_24828()) {
            this.leftGround = true;
        }
        if (this.zombie.field_6235 > 0) {
            return;
        }
        double x = target.method_23317() - this.zombie.method_23317();
        double z = target.method_23321() - this.zombie.method_23321();
        double horizontal = Math.sqrt(x * x + z * z);
        // Stop pushing once close to the target.
        if (horizontal < STOP_PUSH_DISTANCE || horizontal < 1.0E-4) {
            return;
        }
        class_243 velocity = this.zombie.method_18798();
        // Re-aims the horizontal speed each tick but keeps the current vertical speed, so the jump
        // arc continues.
        this.zombie.method_18800(x / horizontal * LUNGE_HORIZONTAL, velocity.field_1351, z / horizontal * LUNGE_HORIZONTAL);
        this.zombie.method_5988().method_6226(target, 60.0f, 60.0f);
    }

    @Override
    public void method_6270() {
        this.winding = false;
        // Runs on every exit path, including a cancelled windup, so the zombie never stays frozen.
        removeWindupFreeze();
        class_1309 target = this.zombie.method_5968();
        if (target != null && target.method_5805()) {
            // Resumes the chase directly after the lunge.
            this.zombie.method_5942().method_6335(target, 1.0);
        }
    }

    /** Snaps the zombie's movement speed to 0 during the windup telegraph. */
    private void applyWindupFreeze() {
        class_1324 speed = this.zombie.method_5996(class_5134.field_23719);
        if (speed != null && !speed.method_6196(WINDUP_FREEZE_ID)) {
            speed.method_26835(new class_1322(
                    WINDUP_FREEZE_ID, -1.0, class_1322.class_1323.field_6331));
        }
    }

    private void removeWindupFreeze() {
        class_1324 speed = this.zombie.method_5996(class_5134.field_23719);
        if (speed != null) {
            speed.method_6200(WINDUP_FREEZE_ID);
        }
    }

    /** Plays a deep lunge grunt in the zombie's own voice. */
    private void playLungeGrunt() {
        class_3414 sound;
        if (this.zombie instanceof class_1576) {
            sound = class_3417.field_15196;
        } else if (this.zombie instanceof class_1551) {
            sound = class_3417.field_14571;
        } else if (this.zombie instanceof class_1641) {
            sound = class_3417.field_14728;
        } else if (this.zombie instanceof class_1590) {
            sound = class_3417.field_14852;
        } else {
            // Fallback for any zombie type not matched above.
            sound = class_3417.field_15088;
        }
        float pitch = GRUNT_PITCH
                + this.zombie.method_59922().method_43057() * GRUNT_PITCH_RANDOM
                + (this.zombie.method_6109() ? 0.5f : 0.0f);
        this.zombie.method_73183().method_43128(null,
                this.zombie.method_23317(), this.zombie.method_23318(), this.zombie.method_23321(),
                sound, class_3419.field_15251, GRUNT_VOLUME, pitch);
    }
}
