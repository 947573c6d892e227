/*
 * While the target is more than a block higher and the spider is pressed into a wall, each tick
 * replaces its vertical velocity with a climb speed that rises by 0.02 per tick and is capped by
 * the remaining height gap, and nudges it 0.06 toward the target. Every wall tick rearms an 8-tick
 * ledge window. After the wall is lost, those ticks replace horizontal motion with a push toward
 * the target and keep some lift so the spider clears the edge. climbSpeed and ledgeTicks carry
 * this state between ticks.
 */
package com.midefen.mod;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1628;
import net.minecraft.class_243;

/** Keeps the spider pressed into walls while its target is above: a speed-controlled climb, plus a ledge push so the climb ends on the platform. */
public class SpiderWallClimbGoal extends class_1352 {
    /**
     * Starts when the target is over 1 block higher; continues down to 0.3 blocks.
     */
    private static final double MIN_TARGET_HEIGHT = 1.0;
    private static final double MAX_CLIMB_SPEED = 0.2;
    private static final double ACCELERATION = 0.02;
    private static final double WALL_PRESS = 0.06;
    private static final double LEDGE_PUSH = 0.12;
    private static final int LEDGE_TICKS = 8;

    private final class_1628 spider;
    private double climbSpeed;
    private int ledgeTicks;

    public SpiderWallClimbGoal(class_1628 spider) {
        this.spider = spider;
    }

    @Override
    public boolean method_6264() {
        class_1309 target = this.spider.method_5968();
        return target != null
                && target.method_5805()
                && !this.spider.method_5740()
                && this.spider.field_5976
                && target.method_23318() > this.spider.method_23318() + MIN_TARGET_HEIGHT;
    }

    @Override
    public boolean method_6266() {
        class_1309 target = this.spider.method_5968();
        if (target == null || !target.method_5805() || this.spider.method_5740()) {
            return false;
        }
        // An armed ledge window keeps the goal running after the wall is lost, even when the
        // target is no longer higher.
        if (this.ledgeTicks > 0) {
            return true;
        }
        // Once running, the goal only needs the target 0.3 blocks higher, and it also keeps going
        // off the wall while climb speed remains.
        return target.method_23318() > this.spider.method_23318() + MIN_TARGET_HEIGHT * 0.3
                && (this.spider.field_5976 || this.climbSpeed > 0.0);
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6269() {
        // Seeds the climb with any upward velocity already present, so a jump into the wall
        // carries on without a dip.
        this.climbSpeed = Math.max(0.0, this.spider.method_18798().field_1351);
        this.ledgeTicks = 0;
    }

    @Override
    public void method_6268() {
        class_1309 target = this.spider.method_5968();
        if (target == null) {
            return;
        }

        double dx = target.method_23317() - this.spider.method_23317();
        double dz = target.method_23321() - this.spider.method_23321();
        double length = Math.sqrt(dx * dx + dz * dz);
        double nx = length < 1.0E-4 ? 0.0 : dx / length;
        double nz = length < 1.0E-4 ? 0.0 : dz / length;
        class_243 velocity = this.spider.method_18798();

        if (this.spider.field_5976) {
            double heightGap = target.method_23318() - this.spider.method_23318();
            // For example, a 3-block gap gives 0.05 + 0.24 = 0.29, capped at 0.2 and reached from
            // rest in 10 ticks; a 1.2-block gap caps the speed at 0.146.
            double cappedSpeed = Math.min(MAX_CLIMB_SPEED, 0.05 + heightGap * 0.08);
            this.climbSpeed = Math.min(cappedSpeed, this.climbSpeed + ACCELERATION);
            this.spider.method_18800(
                    velocity.field_1352 + nx * WALL_PRESS,
                    this.climbSpeed,
                    velocity.field_1350 + nz * WALL_PRESS);
            this.ledgeTicks = LEDGE_TICKS;
        } else if (this.ledgeTicks > 0) {
            // Wall gone: keep some of the built-up lift and push over the edge.
            this.ledgeTicks--;
            this.climbSpeed = Math.max(0.0, this.climbSpeed - ACCELERATION);
            // Lift is the larger of the current vertical velocity and half the decaying climb
            // speed, so the push never forces a fall.
            this.spider.method_18800(
                    nx * LEDGE_PUSH,
                    Math.max(velocity.field_1351, this.climbSpeed * 0.5),
                    nz * LEDGE_PUSH);
        } else {
            // No wall: let the climb speed decay.
            this.climbSpeed = Math.max(0.0, this.climbSpeed - ACCELERATION);
        }
    }

    @Override
    public void method_6270() {
        // Clears both counters so the next start reseeds from the current velocity and no ledge
        // window is left armed.
        this.climbSpeed = 0.0;
        this.ledgeTicks = 0;
    }
}
