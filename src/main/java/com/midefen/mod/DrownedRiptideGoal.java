package com.midefen.mod;

import com.midefen.mod.mixin.LivingEntityAccessor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1551;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Riptide dash attack for a trident-holding drowned.
 *
 * The drowned stops for a short windup to aim, then launches toward its target,
 * hurting it if the dash connects. While dashing, the riptide living flag is set
 * so clients render the riptide spin.
 *
 * No dash starts while the drowned's swarm is forming, while it holds a grab, or
 * while another drowned recently dashed at the same target (see {@link #method_6264}).
 */
public class DrownedRiptideGoal extends class_1352 {
    /** Riptide III. */
    private static final int RIPTIDE_LEVEL = 3;

    private static final double LAUNCH_SPEED = 3.0;
    /** Damage a dash deals on a hit. */
    private static final float RIPTIDE_DAMAGE = 8.0f;
    /** Max ticks the dash runs if it never connects. */
    private static final int DASH_TICKS = 20;
    /** Ticks the drowned aims before launching. */
    private static final int WINDUP_TICKS = 8;
    /** Distance band to the target in which a dash may start. */
    private static final double MIN_DISTANCE = 5.0;
    private static final double MAX_DISTANCE = 18.0;
    /** Per-tick chance to start a dash once all other conditions hold. */
    private static final double START_CHANCE = 0.03;
    /** Ticks after a dash ends before the next may start, plus up to {@link #COOLDOWN_RANDOM_TICKS}. */
    private static final int COOLDOWN_TICKS = 300;
    private static final int COOLDOWN_RANDOM_TICKS = 200;
    /**
     * The first dash waits {@link #FIRST_DASH_DELAY_TICKS} plus up to
     * {@link #FIRST_DASH_RANDOM_TICKS} after this drowned first has a target.
     *
     * <p>The per-target lockout ({@link #TARGET_LOCKOUT}) spaces dashes on the SAME
     * target: after any drowned launches at it, others hold off for
     * {@link #TARGET_LOCKOUT_TICKS} ticks.
     */
    private static final int FIRST_DASH_DELAY_TICKS = 60;
    private static final int FIRST_DASH_RANDOM_TICKS = 100;
    private static final int TARGET_LOCKOUT_TICKS = 60;

    /* Living entity flag that makes clients render the riptide spin. */
    private static final int RIPTIDE_FLAG = 4;

    /**
     * Server tick until which each target is locked against further dashes, by entity UUID.
     * Shared by all drowned. Pruned when it grows beyond 64 entries. */
    private static final Map<UUID, Long> TARGET_LOCKOUT = new HashMap<>();

    private final class_1551 drowned;
    /** Tick the next dash is allowed to start; {@code -1} until this drowned first has a target. */
    private long nextDashTime = -1;
    private int windup;
    private boolean dashing;
    private int dashAge;
    /** Swept collision test: the drowned's box at the end of the previous tick. */
    private class_238 lastBox;

    public DrownedRiptideGoal(class_1551 drowned) {
        this.drowned = drowned;
    }

    private boolean holdingTrident() {
        return drowned.method_6047().method_31574(class_1802.field_8547);
    }

    private void setRiptideFlag(boolean on) {
        ((LivingEntityAccessor) drowned).midefen$setLivingFlag(RIPTIDE_FLAG, on);
    }

    /** True if a dash was launched at {@code target} within the last {@link #TARGET_LOCKOUT_TICKS} ticks. */
    private static boolean targetLocked(class_1309 target, long now) {
        Long until = TARGET_LOCKOUT.get(target.method_5667());
        return until != null && until > now && until - now <= TARGET_LOCKOUT_TICKS;
    }

    private static void lockTarget(class_1309 target, long now) {
        if (TARGET_LOCKOUT.size() > 64) {
            TARGET_LOCKOUT.values().removeIf(until -> until <= now || until - now > TARGET_LOCKOUT_TICKS);
        }
        TARGET_LOCKOUT.put(target.method_5667(), now + TARGET_LOCKOUT_TICKS);
    }

    @Override
    public boolean method_6264() {
        class_1309 target = drowned.method_5968();
        if (target == null || !target.method_5805() || !holdingTrident()
                || !drowned.method_5721() || drowned.method_5765()) return false;
        long now = drowned.method_73183().method_75260();
        // The first delay starts when a target is first acquired, not at spawn.
        if (nextDashTime < 0) {
            nextDashTime = now + FIRST_DASH_DELAY_TICKS + drowned.method_59922().method_43048(FIRST_DASH_RANDOM_TICKS);
            return false;
        }
        if (now < nextDashTime || targetLocked(target, now)) return false;
        // Don't dash while the swarm is forming or while holding a grab.
        if (DrownedSwarmManager.isForming(DrownedSwarmManager.swarmOf(drowned))
                || DrownedGrabManager.isGrabbing(drowned)) return false;

        double distSq = drowned.method_5858(target);
        return distSq >= MIN_DISTANCE * MIN_DISTANCE && distSq <= MAX_DISTANCE * MAX_DISTANCE
                && drowned.method_6057(target)
                && drowned.method_59922().method_43058() < START_CHANCE;
    }

    @Override
    public boolean method_6266() {
        class_1309 target = drowned.method_5968();
        return target != null && target.method_5805() && drowned.method_5805() && holdingTrident()
                && (windup > 0 || dashing);
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6269() {
        windup = WINDUP_TICKS;
        dashing = false;
        dashAge = 0;
        drowned.method_5942().method_6340();
    }

    @Override
    public void method_6270() {
        windup = 0;
        endDash();
        nextDashTime = drowned.method_73183().method_75260() + COOLDOWN_TICKS
                + drowned.method_59922().method_43048(COOLDOWN_RANDOM_TICKS);
    }

    private void endDash() {
        dashing = false;
        setRiptideFlag(false);
    }

    @Override
    public void method_6268() {
        class_1309 target = drowned.method_5968();
        if (target == null || !(drowned.method_73183() instanceof class_3218 world)) return;

        if (!dashing) {
            // Windup spent (the dash ran or was called off): launch no more until stopped.
            if (windup <= 0) return;
            // Windup: stand still and face the target.
            drowned.method_5942().method_6340();
            drowned.method_5988().method_6226(target, 60.f, 60.f);

            class_243 center = new class_243(drowned.method_23317(), drowned.method_23323(0.5), drowned.method_23321());
            world.method_65096(class_2398.field_11247, center.field_1352, center.field_1351, center.field_1350, 3, 0.3, 0.4, 0.3, 0.02);

            if (--windup <= 0) launch(world, target);
            return;
        }

        dashTick(world, target);
    }

    private void launch(class_3218 world, class_1309 target) {
        // Launch along the line from the drowned's centre to the target's centre.
        double dx = target.method_23317() - drowned.method_23317();
        double dy = target.method_23323(0.5) - drowned.method_23323(0.5);
        double dz = target.method_23321() - drowned.method_23321();
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length < 1.0e-4) {
            windup = 0;
            return;
        }

        class_243 dir = new class_243(dx / length, dy / length, dz / length);
        drowned.method_18799(dir.method_1021(LAUNCH_SPEED));
        // Face along the launch direction.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        drowned.method_36456(yaw);
        drowned.method_36457(pitch);
        drowned.method_5636(yaw);
        drowned.method_5847(yaw);
        setRiptideFlag(true);
        lockTarget(target, world.method_75260());

        world.method_60511(null, drowned.method_23317(), drowned.method_23318(), drowned.method_23321(),
                class_3417.field_14717, class_3419.field_15251, 1.0f, 1.0f);

        lastBox = drowned.method_5829();
        dashing = true;
        dashAge = 0;
    }

    private void dashTick(class_3218 world, class_1309 target) {
        dashAge++;
        world.method_65096(class_2398.field_11247, drowned.method_23317(), drowned.method_23323(0.5), drowned.method_23321(), 4, 0.25, 0.25, 0.25, 0.03);

        // Swept-volume hit test: last tick's box unioned with this tick's, so a dash
        // covering several blocks a tick can't pass through the target.
        class_238 now = drowned.method_5829();
        class_238 swept = lastBox.method_991(now).method_1014(0.2);
        lastBox = now;
        if (target.method_5829().method_994(swept)) {
            class_1282 source = world.method_48963().method_48812(drowned);
            target.method_64397(world, source, RIPTIDE_DAMAGE);
            // Bounce back off the target at a fraction of the dash speed.
            drowned.method_18799(drowned.method_18798().method_1021(-0.2));
            world.method_43128(null, drowned.method_23317(), drowned.method_23318(), drowned.method_23321(),
                    class_3417.field_15213, class_3419.field_15251, 1.0f, 1.0f);
            endDash();
            return;
        }
        if (dashAge >= DASH_TICKS) endDash();
    }
}
