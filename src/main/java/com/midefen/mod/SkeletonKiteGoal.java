package com.midefen.mod;

import java.util.EnumSet;

import net.minecraft.class_1267;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1352;
import net.minecraft.class_1547;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_5134;
import net.minecraft.class_5532;

/**
 * "Kite" combat AI for skeletons: backs away from a target that gets too close,
 * walks toward one that is too far away, holds position in between, and shoots
 * whenever the target is in sight.
 *
 * Retreating backpedals along the facing direction while probing the terrain for
 * hazards and drops (see {@link #isBackpedalSafe}); obstacles with clearance above
 * them are hopped, and gaps with a measured landing are leapt (see
 * {@link #findLeapLanding}). When the backpedal is unsafe or makes no progress,
 * the goal asks the pathfinder for a route away from the target, and when that
 * fails too it strafes sideways for a short while, falling back to a chase if
 * no side is safe.
 */
public class SkeletonKiteGoal extends class_1352 {

    private static final double DETECTION_RANGE = 28.0;
    // Retreat starts inside the trigger distance and only ends past the wider exit
    // distance, so the mode does not flicker at the boundary.
    private static final double RETREAT_TRIGGER_DISTANCE = 9.0;
    private static final double RETREAT_EXIT_DISTANCE = RETREAT_TRIGGER_DISTANCE + 1.5;
    // Beyond this distance the skeleton walks toward the target; between the
    // retreat and approach distances it holds still.
    private static final double APPROACH_TRIGGER_DISTANCE = 13.0;
    private static final double CHASE_MOVE_SPEED = 1.15;
    private static final float LOOK_TURN_RATE = 30.0F;
    private static final int NORMAL_ATTACK_INTERVAL_TICKS = 40;
    private static final int HARD_ATTACK_INTERVAL_TICKS = 20;
    private static final int BOW_DRAW_TICKS = 20;

    private final class_1547 skeleton;
    private int cooldown;
    // Ticks until the next hop or leap is allowed.
    private int hopCooldown;
    // > 0 while fleeing along a pathfinder route.
    private int navFleeTicks;
    private int fleeRepathTicks;
    private int chaseRepathTicks;
    private int stuckTicks;
    private double stuckX;
    private double stuckZ;
    // > 0 while strafing; sideSign is the strafe direction (+1 / -1).
    private int sidestepTicks;
    private int sideSign = 1;
    // Whether the skeleton is currently retreating; selects the wider exit distance.
    private boolean fleeing;

    // Movement bonus held while the goal runs.
    private static final class_2960 SPEED_BOOST_ID = class_2960.method_60655("midefen", "skeleton_kite_speed_boost");
    private static final double SPEED_BOOST_MULTIPLIER = 0.2;
    // Extra movement bonus held only while retreating.
    private static final class_2960 FLEE_SPEED_BOOST_ID = class_2960.method_60655("midefen", "skeleton_flee_speed_boost");
    private static final double FLEE_SPEED_BOOST_MULTIPLIER = 0.15;

    private static final double HOP_PROBE_DISTANCE = 0.6;
    private static final double HOP_STEP_HEIGHT = 0.65;
    private static final double HOP_MAX_OBSTACLE = 1.5;
    private static final double HOP_JUMP_VELOCITY = 0.5;
    private static final double HOP_FORWARD_BOOST = 0.12;
    private static final int HOP_COOLDOWN_TICKS = 10;

    private static final double GAP_FIRST_PROBE = 0.6;
    private static final double GAP_PROBE_STEP = 0.5;
    // A floor closer than the minimum leap distance counts as an uncrossable hole;
    // floors past the maximum are not leapt at all.
    private static final double GAP_MIN_LEAP_DISTANCE = 1.9;
    private static final double GAP_MAX_LEAP_DISTANCE = 3.0;
    private static final double GAP_AIR_TRAVEL_FACTOR = 8.1;
    private static final double GAP_MAX_LEAP_SPEED = 0.45;
    private static final double SAFE_PROBE_NEAR = 0.9;
    private static final double SAFE_PROBE_FAR = 1.6;
    private static final int MAX_SCAN_DROP = 24;
    // Deepest drop, in blocks, that a fall takes without damage.
    private static final int MAX_SAFE_DROP = 3;

    private static final int STUCK_CHECK_TICKS = 10;
    private static final double STUCK_MIN_PROGRESS = 0.5;

    private static final int NAV_FLEE_MIN_TICKS = 30;
    private static final int NAV_FLEE_REPATH_TICKS = 20;
    private static final int NAV_FLEE_HORIZONTAL = 14;
    private static final int NAV_FLEE_VERTICAL = 6;
    private static final double NAV_FLEE_SPEED = 0.75;
    private static final int CHASE_REPATH_TICKS = 10;

    private static final double BACKPEDAL_SPEED_FACTOR = 0.58;
    private static final int SIDESTEP_TICKS = 20;
    // Backward share of the sidestep direction, relative to the sideways unit.
    private static final double SIDESTEP_BACK = 0.35;
    private static final double STRAFE_SPEED_FACTOR = 0.25;
    // Multiplier on the attribute speed for grounded acceleration in drive();
    // airborne acceleration is the fixed AIR_ACCEL.
    private static final double GROUND_ACCEL_FACTOR = 1.3270150955816933;
    private static final double AIR_ACCEL = 0.02;

    public SkeletonKiteGoal(class_1547 skeleton) {
        this.skeleton = skeleton;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        class_1309 target = skeleton.method_5968();
        return target != null
                && target.method_5805()
                && skeleton.method_5858(target) <= DETECTION_RANGE * DETECTION_RANGE;
    }

    @Override
    public boolean method_6266() {
        class_1309 target = skeleton.method_5968();
        // Once engaged, the target is kept up to a wider range than the detection range.
        double giveUpRange = 42.0;
        return target != null
                && target.method_5805()
                && skeleton.method_5858(target) <= giveUpRange * giveUpRange;
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6269() {
        this.hopCooldown = 0;
        this.navFleeTicks = 0;
        this.fleeRepathTicks = 0;
        this.chaseRepathTicks = 0;
        this.stuckTicks = 0;
        this.sidestepTicks = 0;
        this.fleeing = false;
        // Starting at a full interval keeps the first shot from firing on the first visible tick.
        this.cooldown = attackIntervalFor(this.skeleton.method_73183());
        this.applySpeedBoost();
    }

    @Override
    public void method_6270() {
        this.skeleton.method_5942().method_6340();
        this.skeleton.method_19540(false);
        this.removeSpeedBoost();
        this.removeFleeSpeedBoost();
    }

    @Override
    public void method_6268() {
        class_1309 target = this.skeleton.method_5968();
        if (target == null) return;

        this.skeleton.method_5951(target, LOOK_TURN_RATE, LOOK_TURN_RATE);
        if (this.hopCooldown > 0) this.hopCooldown--;

        double distSq = this.skeleton.method_5858(target);
        double retreatDistance = this.fleeing ? RETREAT_EXIT_DISTANCE : RETREAT_TRIGGER_DISTANCE;
        // The previous tick's mode picks the threshold, so retreat starts under 9 blocks and ends
        // only past 10.5. At 10 blocks a retreating skeleton keeps fleeing (100 < 110.25), while
        // one that was not fleeing stays put (100 >= 81).
        this.fleeing = distSq < retreatDistance * retreatDistance;
        // The flee speed boost is only held while retreating.
        if (this.fleeing) {
            this.applyFleeSpeedBoost();
            this.flee(target);
        } else if (distSq > APPROACH_TRIGGER_DISTANCE * APPROACH_TRIGGER_DISTANCE) {
            this.leaveFlee();
            this.chase(target);
        } else {
            this.leaveFlee();
            this.hold();
        }

        boolean canSee = this.skeleton.method_6057(target);
        this.skeleton.method_19540(canSee);
        // The shot cooldown only counts down while the target is visible.
        if (canSee && --this.cooldown <= 0) {
            this.skeleton.method_7105(target, 1.0F);
            this.cooldown = attackIntervalFor(this.skeleton.method_73183());
        }
    }

    private void flee(class_1309 target) {
        if (this.sidestepTicks > 0) {
            this.sidestepTicks--;
            if (!this.sidestep()) {
                // Neither side is safe: give up the strafe and move toward the target instead.
                this.sidestepTicks = 0;
                this.chase(target);
            }
            return;
        }
        if (this.navFleeTicks > 0) {
            this.navFleeTicks--;
            this.pathfindAway(target);
            this.checkProgress(true);
            return;
        }
        // A negative forward input in drive() moves along (sin yaw, -cos yaw), so the probe below
        // checks the exact direction the backpedal will travel.
        float radians = this.skeleton.method_36454() * ((float) Math.PI / 180F);
        double dirX = Math.sin(radians);
        double dirZ = -Math.cos(radians);
        // When unsafe, the route is requested on this same tick, so the skeleton is not left
        // without movement for a tick.
        if (!this.isBackpedalSafe(this.skeleton.method_73183(), dirX, dirZ)) {
            this.beginPathfindFlee();
            this.pathfindAway(target);
            return;
        }
        if (!this.skeleton.method_5942().method_6357()) this.skeleton.method_5942().method_6340();
        this.drive(-BACKPEDAL_SPEED_FACTOR, 0.0);
        this.hopOrLeap(dirX, dirZ);
        this.checkProgress(false);
    }

    // Every STUCK_CHECK_TICKS ticks, escalates when the skeleton has not moved far enough:
    // backpedalling switches to pathfinding, pathfinding switches to a sidestep.
    private void checkProgress(boolean isPathfinding) {
        // A zero counter marks the start of a measuring window. beginPathfindFlee and
        // startSidestep reset it, so each new mode measures from its own starting point.
        if (this.stuckTicks == 0) {
            this.stuckX = this.skeleton.method_23317();
            this.stuckZ = this.skeleton.method_23321();
        }
        if (++this.stuckTicks < STUCK_CHECK_TICKS) return;
        this.stuckTicks = 0;
        double traveledX = this.skeleton.method_23317() - this.stuckX;
        double traveledZ = this.skeleton.method_23321() - this.stuckZ;
        // Squared lengths are compared, so the skeleton must cover at least 0.5 blocks
        // horizontally per 10-tick window.
        if (traveledX * traveledX + traveledZ * traveledZ >= STUCK_MIN_PROGRESS * STUCK_MIN_PROGRESS) {
            return;
        }
        if (isPathfinding) {
            this.startSidestep();
        } else {
            this.beginPathfindFlee();
        }
    }

    private void startSidestep() {
        this.sidestepTicks = SIDESTEP_TICKS;
        this.sideSign = this.skeleton.method_59922().method_43056() ? 1 : -1;
        // Clearing navFleeTicks hands control to the strafe branch of flee() on the next tick.
        this.navFleeTicks = 0;
        this.stuckTicks = 0;
        this.skeleton.method_5942().method_6340();
    }

    // Strafes sideways and slightly backward; tries the other side if the first
    // one is unsafe. Returns false when neither side is safe.
    private boolean sidestep() {
        class_1937 world = this.skeleton.method_73183();

        float radians = this.skeleton.method_36454() * ((float) Math.PI / 180F);
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);

        for (int i = 0; i < 2; i++) {
            double localX = -SIDESTEP_BACK;
            double localZ = this.sideSign;
            // Same mapping from local input to world direction as drive().
            double dirX = localZ * cos - localX * sin;
            double dirZ = localZ * sin + localX * cos;
            double length = Math.sqrt(dirX * dirX + dirZ * dirZ);
            dirX /= length;
            dirZ /= length;
            if (this.isBackpedalSafe(world, dirX, dirZ)) {
                if (!this.skeleton.method_5942().method_6357()) {
                    this.skeleton.method_5942().method_6340();
                }
                this.drive(localX, localZ);
                this.hopOrLeap(dirX, dirZ);
                return true;
            }
            // The side that worked is kept for the rest of the strafe. If both fail, the sign has
            // flipped twice and ends where it started.
            this.sideSign = -this.sideSign;
        }
        return false;
    }

    // Adds one tick of movement acceleration for a local forward/sideways input,
    // relative to the skeleton's yaw.
    private void drive(double movementForward, double movementSideways) {
        // Scale the input and clamp it to unit length.
        double y = movementSideways * 0.98;
        double x = movementForward * 0.98;
        double length = Math.sqrt(x * x + y * y);
        // Backpedal input 0.58 × 0.98 = 0.568 stays below 1 and is not clamped. Sidestep input
        // (-0.343, 0.98) has length about 1.04 and is scaled down to unit length.
        if (length > 1.0) {
            x /= length;
            y /= length;
        }

        double speed = this.skeleton.method_45325(class_5134.field_23719) * STRAFE_SPEED_FACTOR;
        double accel = this.skeleton.method_24828() ? speed * GROUND_ACCEL_FACTOR : AIR_ACCEL;

        float rad = this.skeleton.method_36454() * ((float) Math.PI / 180F);
        double sin = Math.sin(rad);
        double cos = Math.cos(rad);
        class_243 velocity = this.skeleton.method_18798();
        this.skeleton.method_18800(
                velocity.field_1352 + (y * cos - x * sin) * accel,
                velocity.field_1351,
                velocity.field_1350 + (x * cos + y * sin) * accel);
    }

    private void beginPathfindFlee() {
        this.navFleeTicks = NAV_FLEE_MIN_TICKS;
        this.fleeRepathTicks = 0;
        this.stuckTicks = 0;
    }

    private void pathfindAway(class_1309 target) {
        if (this.skeleton.method_5942().method_6357()) {
            // Once the current route is done, the wait before the next repath is capped at 20 / 4
            // = 5 ticks. The post-decrement means a count of 0, as set by beginPathfindFlee,
            // repaths on the very first call.
            this.fleeRepathTicks = Math.min(this.fleeRepathTicks, NAV_FLEE_REPATH_TICKS / 4);
        }
        if (this.fleeRepathTicks-- > 0) return;
        this.fleeRepathTicks = NAV_FLEE_REPATH_TICKS;
        class_243 away = class_5532.method_31511(
                this.skeleton,
                NAV_FLEE_HORIZONTAL,
                NAV_FLEE_VERTICAL,
                target.method_73189());
        // Only accept a destination that is no closer to the target than the skeleton is now.
        boolean moving = away != null
                && target.method_5649(away.field_1352, away.field_1351, away.field_1350) >= target.method_5858(this.skeleton)
                && this.skeleton.method_5942().method_6337(away.field_1352, away.field_1351, away.field_1350, NAV_FLEE_SPEED);
        // If there is no usable destination, the skeleton drops to strafing on this tick. If
        // neither side is open either, it closes in instead.
        if (!moving) {
            this.skeleton.method_5942().method_6340();
            this.startSidestep();
            if (!this.sidestep()) {
                this.sidestepTicks = 0;
                this.chase(target);
            }
        }
    }

    private void leaveFlee() {
        this.removeFleeSpeedBoost();
        this.stuckTicks = 0;
        this.sidestepTicks = 0;
        // The navigation is only stopped when a pathfinding flee was active. That leaves a chase
        // route from earlier ticks alone, even though this runs every tick outside retreat.
        if (this.navFleeTicks <= 0) return;
        this.navFleeTicks = 0;
        this.skeleton.method_5942().method_6340();
    }

    private void chase(class_1309 target) {
        if (this.skeleton.method_5942().method_6357() || --this.chaseRepathTicks <= 0) {
            // The random addition spreads repaths over 10 or more ticks, so skeletons chasing
            // together do not all repath on the same tick.
            this.chaseRepathTicks = CHASE_REPATH_TICKS + this.skeleton.method_59922().method_43048(5);
            this.skeleton.method_5942().method_6335(target, CHASE_MOVE_SPEED);
        }
    }

    private void hold() {
        if (!this.skeleton.method_5942().method_6357()) this.skeleton.method_5942().method_6340();
        this.skeleton.method_5962().method_6243(0.0F, 0.0F);
    }

    // Probes the path at two distances for hazards at foot and head height and in
    // the column below, down to the first solid floor, which must lie within a safe
    // fall or past a leapable gap. Finally the way must be clear above step height,
    // or the obstacle there must be hoppable.
    private boolean isBackpedalSafe(class_1937 world, double dirX, double dirZ) {
        for (double dist : new double[] { SAFE_PROBE_NEAR, SAFE_PROBE_FAR }) {
            double probeX = this.skeleton.method_23317() + dirX * dist;
            double probeZ = this.skeleton.method_23321() + dirZ * dist;

            // The +0.1 makes feet resting exactly on a block surface resolve to the block they
            // stand in, not the one below.
            class_2338 feet = class_2338.method_49637(probeX, this.skeleton.method_23318() + 0.1, probeZ);
            if (this.isHazard(world, feet) || this.isHazard(world, feet.method_10084())) return false;

            boolean safeFloor = false;
            for (int drop = 0; drop <= MAX_SCAN_DROP; drop++) {
                // The scan starts with the block under the feet and goes down at most 24 more
                // blocks. It stops at the first block with a solid shape, and any hazard found on
                // the way rejects the direction.
                class_2338 floor = class_2338.method_49637(probeX, this.skeleton.method_23318() - 0.5 - drop, probeZ);
                if (this.isHazard(world, floor)) return false;
                if (!world.method_8320(floor).method_26220(world, floor).method_1110()) {
                    safeFloor = drop <= MAX_SAFE_DROP;
                    break;
                }
            }
            // A deeper drop, or none within the scan, is only crossed as a gap that a leap clears:
            // a floor within the leap distance past the probe.
            if (!safeFloor && !this.hasLandingPast(world, dist, dirX, dirZ)) return false;
        }

        class_238 feet = this.skeleton.method_5829().method_989(dirX * HOP_PROBE_DISTANCE, 0.0, dirZ * HOP_PROBE_DISTANCE);
        // The second check lets an obstacle count as passable when it is too tall to step onto but
        // can be hopped.
        return world.method_8587(this.skeleton, feet.method_989(0.0, HOP_STEP_HEIGHT, 0.0))
                || this.shouldHopObstacle(world, dirX, dirZ);
    }

    private boolean isHazard(class_1937 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return state.method_26164(class_3481.field_21952)
                || state.method_27852(class_2246.field_10092)
                || state.method_27852(class_2246.field_10029)
                || state.method_27852(class_2246.field_16999)
                || state.method_27852(class_2246.field_27879)
                || state.method_27852(class_2246.field_10606)
                || state.method_27852(class_2246.field_17350)
                || state.method_27852(class_2246.field_23860)
                || world.method_8316(pos).method_15767(class_3486.field_15518)
                || world.method_8316(pos).method_15767(class_3486.field_15517);
    }

    // Hops over an obstacle ahead, or leaps a gap that has a measured landing.
    private void hopOrLeap(double dirX, double dirZ) {
        // Hops are limited to one per 10 ticks and only start from the ground.
        if (this.hopCooldown > 0 || !this.skeleton.method_24828() || this.skeleton.method_5799()) return;
        class_1937 world = this.skeleton.method_73183();
        if (this.shouldHopObstacle(world, dirX, dirZ)) {
            this.launch(dirX, dirZ, HOP_FORWARD_BOOST);
            return;
        }
        double landing = this.findLeapLanding(world, dirX, dirZ);
        if (landing > 0.0) {
            // Forward speed needed to carry the jump across, minus what is already moving that way.
            double neededSpeed = Math.min(GAP_MAX_LEAP_SPEED, (landing + 0.4) / GAP_AIR_TRAVEL_FACTOR);
            class_243 velocity = this.skeleton.method_18798();
            double currentAlongDir = velocity.field_1352 * dirX + velocity.field_1350 * dirZ;
            // Existing speed along the direction is subtracted, but the push never drops below
            // HOP_FORWARD_BOOST. Backward motion is ignored rather than added on.
            this.launch(dirX, dirZ, Math.max(HOP_FORWARD_BOOST, neededSpeed - Math.max(0.0, currentAlongDir)));
        }
    }

    // An obstacle is hoppable when the way ahead is blocked above step height but
    // clear higher up.
    private boolean shouldHopObstacle(class_1937 world, double dirX, double dirZ) {
        class_238 feet = this.skeleton.method_5829().method_989(dirX * HOP_PROBE_DISTANCE, 0.0, dirZ * HOP_PROBE_DISTANCE);

        // A clear box at step height means the skeleton can simply step up, so there is nothing to
        // hop.
        if (world.method_8587(this.skeleton, feet.method_989(0.0, HOP_STEP_HEIGHT, 0.0))) return false;

        return world.method_8587(this.skeleton, feet.method_989(0.0, 1.0, 0.0))
                || world.method_8587(this.skeleton, feet.method_989(0.0, HOP_MAX_OBSTACLE, 0.0));
    }

    // Returns the distance to the first floor past a gap directly ahead when it is
    // far enough to need a leap and the skeleton fits there; -1 otherwise.
    private double findLeapLanding(class_1937 world, double dirX, double dirZ) {
        if (this.hasFloor(world, GAP_FIRST_PROBE, dirX, dirZ)) return -1.0;
        // The probes sit at 1.1, 1.6, 2.1 and 2.6 blocks. A first floor at 1.1 or 1.6 is rejected
        // as too close, so only 2.1 or 2.6 can be returned.
        for (double dist = GAP_FIRST_PROBE + GAP_PROBE_STEP; dist <= GAP_MAX_LEAP_DISTANCE; dist += GAP_PROBE_STEP) {
            if (this.hasFloor(world, dist, dirX, dirZ)) {
                if (dist < GAP_MIN_LEAP_DISTANCE) return -1.0;
                class_238 lane = this.skeleton.method_5829().method_989(dirX * dist, 0.0, dirZ * dist);
                return world.method_8587(this.skeleton, lane) ? dist : -1.0;
            }
        }
        return -1.0;
    }

    // Whether a floor within a safe fall lies within the leap distance past the given distance.
    private boolean hasLandingPast(class_1937 world, double forward, double dirX, double dirZ) {
        for (double past = GAP_PROBE_STEP; past <= GAP_MAX_LEAP_DISTANCE; past += GAP_PROBE_STEP) {
            double probeX = this.skeleton.method_23317() + dirX * (forward + past);
            double probeZ = this.skeleton.method_23321() + dirZ * (forward + past);
            for (int drop = 0; drop <= MAX_SAFE_DROP; drop++) {
                class_2338 floor = class_2338.method_49637(probeX, this.skeleton.method_23318() - 0.5 - drop, probeZ);
                if (!world.method_8320(floor).method_26220(world, floor).method_1110()) return true;
            }
        }
        return false;
    }

    private boolean hasFloor(class_1937 world, double forward, double dirX, double dirZ) {
        double probeX = this.skeleton.method_23317() + dirX * forward;
        double probeZ = this.skeleton.method_23321() + dirZ * forward;
        // The block under the feet and the one below both count, so a one-block step down is
        // treated as floor, not a gap.
        for (int drop = 0; drop <= 1; drop++) {
            class_2338 floor = class_2338.method_49637(probeX, this.skeleton.method_23318() - 0.5 - drop, probeZ);
            if (!world.method_8320(floor).method_26220(world, floor).method_1110()) return true;
        }
        return false;
    }

    private void launch(double dirX, double dirZ, double forwardSpeed) {
        class_243 velocity = this.skeleton.method_18798();
        // Sets the vertical velocity to the jump velocity and adds the forward push.
        this.skeleton.method_5762(dirX * forwardSpeed, HOP_JUMP_VELOCITY - velocity.field_1351, dirZ * forwardSpeed);
        this.hopCooldown = HOP_COOLDOWN_TICKS;
    }

    private void applySpeedBoost() {
        class_1324 speed = this.skeleton.method_5996(class_5134.field_23719);
        // The same guard keeps a restart from adding the base boost a second time.
        if (speed == null || speed.method_6196(SPEED_BOOST_ID)) return;
        speed.method_26835(
                new class_1322(SPEED_BOOST_ID, SPEED_BOOST_MULTIPLIER, class_1322.class_1323.field_6331)
        );
    }

    private void removeSpeedBoost() {
        class_1324 speed = this.skeleton.method_5996(class_5134.field_23719);
        if (speed != null) speed.method_6200(SPEED_BOOST_ID);
    }

    private void applyFleeSpeedBoost() {
        class_1324 speed = this.skeleton.method_5996(class_5134.field_23719);
        // applyFleeSpeedBoost runs on every retreating tick. This check makes every call after the
        // first do nothing.
        if (speed == null || speed.method_6196(FLEE_SPEED_BOOST_ID)) return;
        speed.method_26835(
                new class_1322(FLEE_SPEED_BOOST_ID, FLEE_SPEED_BOOST_MULTIPLIER, class_1322.class_1323.field_6331)
        );
    }

    private void removeFleeSpeedBoost() {
        class_1324 speed = this.skeleton.method_5996(class_5134.field_23719);
        if (speed != null) speed.method_6200(FLEE_SPEED_BOOST_ID);
    }

    // Ticks between shots: the difficulty-based interval plus the bow draw time.
    private int attackIntervalFor(class_1937 world) {
        int baseInterval = world.method_8407() == class_1267.field_5807
                ? HARD_ATTACK_INTERVAL_TICKS
                : NORMAL_ATTACK_INTERVAL_TICKS;
        return baseInterval + BOW_DRAW_TICKS;
    }
}
