package com.midefen.mod;

import net.minecraft.class_1309;
import net.minecraft.class_1551;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4050;

/**
 * Procedural swim pose for drowned.
 *
 * While riptiding, the drowned is aligned to its direction of travel. In water,
 * a swimming drowned gets the swimming pose and its pitch is eased toward its
 * direction of travel, or toward its target when nearly still. Yaw is eased
 * toward the direction of travel, except while close to its target.
 */
public final class DrownedSwimPose {
    /**
     * Speed in blocks per tick below which the drowned counts as still.
     */
    private static final double MOVING_SPEED = 0.04;
    /**
     * Horizontal speed needed before yaw follows travel; it is higher than MOVING_SPEED, so slow
     * drift changes pitch but not heading.
     */
    private static final double TURN_SPEED = 0.08;
    /** Pitch easing factor toward the target pitch. */
    private static final float PITCH_SMOOTHING = 0.3f;
    /**
     * Yaw easing factor toward the travel heading.
     */
    private static final float YAW_SMOOTHING = 0.35f;
    /** Within this distance of its target the drowned stops turning toward its direction of travel. */
    private static final double MELEE_RANGE = 2.5;

    private DrownedSwimPose() {
    }

    public static void apply(class_1551 drowned) {
        if (!drowned.method_5805() || drowned.method_5765()) {
            return;
        }

        class_243 velocity = drowned.method_18798();
        double horizontalSpeed = Math.hypot(velocity.field_1352, velocity.field_1350);
        double swimSpeed = Math.sqrt(horizontalSpeed * horizontalSpeed + velocity.field_1351 * velocity.field_1351);

        if (drowned.method_6123()) {
            // Riptide spin: align to the direction of travel.
            alignToTravel(drowned, velocity, horizontalSpeed, swimSpeed);
            return;
        }

        if (!drowned.method_5799()) {
            return;
        }

        class_1309 target = drowned.method_5968();
        boolean hasTarget = target != null && target.method_5805();
        // Pose is only taken over when method_5681 holds, or when the drowned is under water
        // (method_5869) and moving.
        boolean steering = drowned.method_5681()
                || (drowned.method_5869() && swimSpeed > MOVING_SPEED);
        if (!steering) {
            return;
        }
        drowned.method_5796(true);
        drowned.method_18380(class_4050.field_18079);

        float targetPitch;
        if (swimSpeed > MOVING_SPEED) {
            // Negative when rising: vertical 0.1 over horizontal 0.1 gives -45°.
            targetPitch = (float) -Math.toDegrees(Math.atan2(velocity.field_1351, horizontalSpeed));
        } else if (hasTarget) {
            double dx = target.method_23317() - drowned.method_23317();
            double dy = target.method_23323(0.5) - drowned.method_23323(0.5);
            double dz = target.method_23321() - drowned.method_23321();
            targetPitch = (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz)));
        } else {
            targetPitch = 0;
        }
        // Clamped because target-based pitch can exceed ±90 only through float error, and pitch
        // outside that range is invalid.
        targetPitch = class_3532.method_15363(targetPitch, -90, 90);

        drowned.method_36457(class_3532.method_16439(PITCH_SMOOTHING, drowned.method_36455(), targetPitch));

        // Close to its target the drowned keeps its current yaw, so it keeps facing the target
        // during a melee hit.
        boolean inMeleeRange = hasTarget && drowned.method_5858(target) <= MELEE_RANGE * MELEE_RANGE;
        if (horizontalSpeed > TURN_SPEED && !inMeleeRange) {
            // Yaw 0 faces +Z, hence the -90° offset from the atan2 angle.
            float targetYaw = (float) (Math.toDegrees(Math.atan2(velocity.field_1350, velocity.field_1352)) - 90.0);
            float newYaw = class_3532.method_17821(YAW_SMOOTHING, drowned.method_36454(), targetYaw);
            // The same yaw goes to all three setters so no part of the model lags behind.
            drowned.method_36456(newYaw);
            drowned.method_5636(newYaw);
            drowned.method_5847(newYaw);
        }
    }

    /** Points the drowned along its velocity, if it is moving. */
    private static void alignToTravel(class_1551 drowned, class_243 velocity, double horizontalSpeed, double swimSpeed) {
        if (swimSpeed <= MOVING_SPEED) {
            return;
        }
        drowned.method_36457(class_3532.method_15363(
                (float) -Math.toDegrees(Math.atan2(velocity.field_1351, horizontalSpeed)), -90, 90));
        // For near-vertical travel atan2 of tiny components is noise, so yaw is left alone.
        if (horizontalSpeed > 0.001) {
            float yaw = (float) (Math.toDegrees(Math.atan2(velocity.field_1350, velocity.field_1352)) - 90.0);
            drowned.method_36456(yaw);
            drowned.method_5636(yaw);
            drowned.method_5847(yaw);
        }
    }
}
