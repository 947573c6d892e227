/*
 * Makes a grounded spider leap at a live target 3 to 5 blocks away, within 1.5 blocks of its
 * height and in line of sight, by setting a single launch velocity in start. The goal then runs
 * until the spider lands or spends 40 ticks in the air, turning it toward the target every tick.
 * Stop re-paths to the target. A randomized cooldown of 100 to 139 ticks, set at launch, gates the
 * next leap. faceTarget is shared with the ambush drop.
 */
package com.midefen.mod;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1628;

/** Leaps at a target at mid range. */
public class SpiderLeapGoal extends class_1352 {
    private static final double MIN_DISTANCE = 3.0;
    private static final double MAX_DISTANCE = 5.0;
    private static final double MAX_HEIGHT_DIFFERENCE = 1.5;
    private static final double LEAP_VERTICAL = 0.42;
    /**
     * Launch speed per block of distance plus 0.5, clamped between the minimum and maximum
     * horizontal speeds.
     */
    private static final double HORIZONTAL_PER_BLOCK = 0.133;
    private static final double MIN_HORIZONTAL = 0.25;
    private static final double MAX_HORIZONTAL = 0.6;
    private static final int MAX_AIR_TICKS = 40;
    private static final int COOLDOWN_TICKS = 100;
    /**
     * Upper bound, exclusive, on the random extra cooldown, so the extra is 0 to 39 ticks.
     */
    private static final int COOLDOWN_RANDOM_TICKS = 40;

    private final class_1628 spider;
    private long nextLeapTime;
    private int airTicks;
    /**
     * Set once the spider has been airborne; after that, touching ground ends the leap.
     */
    private boolean leftGround;

    public SpiderLeapGoal(class_1628 spider) {
        this.spider = spider;
    }

    /** Turns the spider's yaw, body and head towards the target. */
    public static void faceTarget(class_1628 spider, class_1309 target) {
        double dx = target.method_23317() - spider.method_23317();
        double dz = target.method_23321() - spider.method_23321();
        // Skips when the target is within 0.001 blocks horizontally, where the heading would be
        // arbitrary.
        if (dx * dx + dz * dz < 1.0E-6) {
            return;
        }
        // Converts the heading to yaw where 0 faces +Z: a target due +Z gives atan2(1, 0) = 90°,
        // minus 90 = 0.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        spider.method_36456(yaw);
        spider.method_5636(yaw);
        spider.method_5847(yaw);
        spider.method_5988().method_6226(target, 180.0F, 180.0F);
    }

    @Override
    public boolean method_6264() {
        class_1309 target = this.spider.method_5968();
        if (target == null || !target.method_5805()) {
            return false;
        }
        if (!this.spider.method_24828()
                || this.spider.method_5765()
                || this.spider.method_5799()
                || this.spider.method_5740()
                || this.spider.method_6101()) {
            return false;
        }
        if (this.spider.method_73183().method_75260() < this.nextLeapTime) {
            return false;
        }

        // Squared distances 9 to 25 cover 3 to 5 blocks.
        double distanceSquared = this.spider.method_5858(target);
        return distanceSquared >= MIN_DISTANCE * MIN_DISTANCE
                && distanceSquared <= MAX_DISTANCE * MAX_DISTANCE
                && Math.abs(target.method_23318() - this.spider.method_23318()) <= MAX_HEIGHT_DIFFERENCE
                && this.spider.method_6057(target);
    }

    @Override
    public boolean method_6266() {
        class_1309 target = this.spider.method_5968();
        // Landing only ends the goal after the spider has left the ground, and the 40-tick cap
        // ends it even without a landing.
        return target != null
                && target.method_5805()
                && !this.spider.method_5799()
                && this.airTicks <= MAX_AIR_TICKS
                && (!this.leftGround || !this.spider.method_24828());
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6269() {
        this.airTicks = 0;
        this.leftGround = false;
        class_1309 target = this.spider.method_5968();
        if (target == null) {
            return;
        }

        double dx = target.method_23317() - this.spider.method_23317();
        double dz = target.method_23321() - this.spider.method_23321();
        double length = Math.sqrt(dx * dx + dz * dz);
        if (length < 1.0E-4) {
            return;
        }

        // For example, 4 blocks gives 4.5 × 0.133 ≈ 0.60, 3 gives about 0.47, and 5 would give
        // 0.73, which is clamped to 0.6.
        double horizontal = Math.max(MIN_HORIZONTAL, Math.min(MAX_HORIZONTAL, (length + 0.5) * HORIZONTAL_PER_BLOCK));
        this.spider.method_18800(dx / length * horizontal, LEAP_VERTICAL, dz / length * horizontal);
        faceTarget(this.spider, target);
        // Set at launch, so the cooldown runs even if the leap is cut short.
        this.nextLeapTime = this.spider.method_73183().method_75260()
                + COOLDOWN_TICKS + this.spider.method_59922().method_43048(COOLDOWN_RANDOM_TICKS);
    }

    @Override
    public void method_6268() {
        this.airTicks++;
        if (!this.spider.method_24828()) {
            this.leftGround = true;
        }
        class_1309 target = this.spider.method_5968();
        if (target != null) {
            faceTarget(this.spider, target);
        }
    }

    @Override
    public void method_6270() {
        class_1309 target = this.spider.method_5968();
        if (target != null && target.method_5805()) {
            // Re-path to the target right away.
            this.spider.method_5942().method_6335(target, 1.2);
        }
    }
}
