package com.midefen.mod;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1628;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

/**
 * Jumps across a hole in the ground (up to {@link #MAX_GAP_WIDTH} blocks wide)
 * that lies between the spider and its target.
 *
 * <p>The jump is aimed by simulating the flight tick by tick with the game's
 * gravity {@code 0.08}, vertical drag {@code 0.98} and horizontal drag
 * {@code 0.91}; the {@code vertical} values below are start-of-jump vertical
 * velocities.
 */
public class SpiderGapJumpGoal extends class_1352 {
    /** Widest gap the spider jumps, in blocks. */
    private static final int MAX_GAP_WIDTH = 3;

    /** Start vertical velocity, indexed by gap width. */
    private static final double[] JUMP_VERTICAL_BY_WIDTH = {0.42, 0.42, 0.50, 0.58};
    /**
     * Added to the jump distance so the spider lands a quarter block past the landing block's
     * centre.
     */
    private static final double LANDING_MARGIN = 0.25;

    /** Horizontal speed cap per tick. */
    private static final double MAX_HORIZONTAL = 0.7;
    private static final double MAX_TARGET_DISTANCE = 32.0;
    private static final int MAX_AIR_TICKS = 40;
    private static final int COOLDOWN_TICKS = 10;

    private final class_1628 spider;
    private long nextJumpTime;
    private int airTicks;
    private boolean leftGround;

    /** Jump direction: exactly one axis is non-zero. */
    private int stepX;
    private int stepZ;
    private int gapWidth;

    public SpiderGapJumpGoal(class_1628 spider) {
        this.spider = spider;
    }

    @Override
    public boolean method_6264() {
        class_1309 target = this.spider.method_5968();
        if (target == null || !target.method_5805()
                || !this.spider.method_24828()
                || this.spider.method_5765()
                || this.spider.method_5799()
                || this.spider.method_5740()
                || this.spider.method_6101()
                || SpiderSurfaceGoal.isAttached(this.spider)) {
            return false;
        }

        class_1937 world = this.spider.method_73183();
        if (world.method_75260() < this.nextJumpTime) {
            return false;
        }

        double dx = target.method_23317() - this.spider.method_23317();
        double dz = target.method_23321() - this.spider.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Targets closer than 1.5 blocks or farther than 32 blocks are ignored.
        if (horizontal < 1.5 || horizontal > MAX_TARGET_DISTANCE) {
            return false;
        }

        // Heading must be roughly axis-aligned: this is a 1D gap probe, not a
        // path planner.
        boolean alongX = Math.abs(dx) >= Math.abs(dz);
        // The dominant axis is probed first, then the other. Each axis needs at least 35% of the
        // distance: dx 3 and dz 4 (distance 5) try z, then x.
        for (int pass = 0; pass < 2; pass++) {
            boolean tryAlongX = (pass == 0) == alongX;
            double axisComponent = tryAlongX ? dx : dz;
            if (Math.abs(axisComponent) < horizontal * 0.35) {
                continue;
            }
            int sx = tryAlongX ? (axisComponent > 0 ? 1 : -1) : 0;
            int sz = tryAlongX ? 0 : (axisComponent > 0 ? 1 : -1);
            int width = gapWidthAhead(world, sx, sz);
            if (width > 0) {
                this.stepX = sx;
                this.stepZ = sz;
                this.gapWidth = width;
                return true;
            }
        }
        return false;
    }

    /**
     * Width of the hole directly ahead (1..MAX_GAP_WIDTH), or 0 when the jump
     * shouldn't be taken. Requires ground right across the gap and headroom
     * on every column the arc flies over.
     */
    private int gapWidthAhead(class_1937 world, int sx, int sz) {
        class_2338 base = this.spider.method_24515(); // block at feet level
        // The loop runs to MAX_GAP_WIDTH + 1 so a 3-wide hole can find its far ground at k = 4.
        for (int k = 1; k <= MAX_GAP_WIDTH + 1; k++) {
            class_2338 column = base.method_10069(k * sx, 0, k * sz);
            // A column is a hole only when both blocks under feet level lack collision. A
            // one-block dip is walked, not jumped.
            boolean hole = !isSolid(world, column.method_10087(1))
                    && !isSolid(world, column.method_10087(2));
            if (hole) {
                continue;
            }
            if (k == 1) {
                return 0; // no hole directly ahead: walking, not jumping
            }
            // The width is the number of hole columns before the first column with ground.
            int width = k - 1;

            int arcLevels = headroomLevels(width);
            // j runs up to k, so the landing column must also have headroom.
            for (int j = 1; j <= k; j++) {
                class_2338 arcColumn = base.method_10069(j * sx, 0, j * sz);
                for (int dy = 0; dy < arcLevels; dy++) {
                    if (!isPassable(world, arcColumn.method_10086(dy))) {
                        return 0; // ceiling in the flight arc
                    }
                }
            }
            return width;
        }
        // Every probed column was a hole, so the far side lies past the cap.
        return 0; // wider than the cap
    }

    /** How many block levels above takeoff the arc needs, including the spider's height. */
    private int headroomLevels(int width) {
        double peak = 0.0;
        double y = 0.0;
        double vy = JUMP_VERTICAL_BY_WIDTH[width];
        // Simulates only up to the apex. A start of 0.42 peaks near 1.25, so a height of 0.9 needs
        // ceil(2.15) = 3 levels.
        for (int i = 0; i < 60 && vy > 0; i++) {
            y += vy;
            peak = Math.max(peak, y);
            vy = (vy - 0.08) * 0.98;
        }
        return (int) Math.ceil(peak + this.spider.method_17682());
    }

    /**
     * Horizontal distance covered per unit of start horizontal speed for a jump
     * with the given start vertical velocity, simulated tick by tick until it
     * lands back at takeoff level.
     */
    private static double flightReach(double vertical) {
        double y = 0.0;
        double vy = vertical;
        double distance = 0.0;
        double horizontalVelocity = 1.0;
        // Horizontal speed decays by 0.91 per tick. The vertical start of 0.42 lands on tick 12,
        // for a reach of about 7.53.
        for (int i = 0; i < 80; i++) {
            y += vy;
            vy = (vy - 0.08) * 0.98;
            distance += horizontalVelocity;
            horizontalVelocity *= 0.91;
            // The tick that crosses back to takeoff level still counts toward the distance.
            if (y <= 0 && vy < 0) {
                break;
            }
        }
        return distance;
    }

    private static boolean isSolid(class_1937 world, class_2338 pos) {
        return !world.method_8320(pos).method_26220(world, pos).method_1110();
    }

    private static boolean isPassable(class_1937 world, class_2338 pos) {
        return world.method_8320(pos).method_26220(world, pos).method_1110();
    }

    @Override
    public boolean method_6266() {
        class_1309 target = this.spider.method_5968();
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

        class_2338 base = this.spider.method_24515();
        // The landing block's centre: feet block 10, width 2, stepping +x gives 13.5.
        double landingCenter = this.stepX != 0
                ? base.method_10263() + 0.5 + (this.gapWidth + 1) * this.stepX
                : base.method_10260() + 0.5 + (this.gapWidth + 1) * this.stepZ;
        double current = this.stepX != 0 ? this.spider.method_23317() : this.spider.method_23321();
        double distance = Math.abs(landingCenter - current) + LANDING_MARGIN;

        double vertical = JUMP_VERTICAL_BY_WIDTH[this.gapWidth];
        // A 1-wide gap from the block centre: 2 + 0.25 = 2.25 over a reach near 7.53 gives about
        // 0.30 per tick, capped at 0.7.
        double horizontal = Math.min(MAX_HORIZONTAL, distance / flightReach(vertical));
        // Stop pathing so the jump's own velocity drives the motion.
        this.spider.method_5942().method_6340();
        this.spider.method_18800(this.stepX * horizontal, vertical, this.stepZ * horizontal);
        // The same yaw convention as faceTarget, built from the step axis.
        float yaw = (float) (Math.toDegrees(Math.atan2(this.stepZ, this.stepX)) - 90.0);
        this.spider.method_36456(yaw);
        this.spider.method_5636(yaw);
        this.spider.method_5847(yaw);
        // The cooldown is set at takeoff as well as in method_6270.
        this.nextJumpTime = this.spider.method_73183().method_75260() + COOLDOWN_TICKS;
    }

    @Override
    public void method_6268() {
        this.airTicks++;
        if (!this.spider.method_24828()) {
            this.leftGround = true;
        }
    }

    @Override
    public void method_6270() {
        this.nextJumpTime = this.spider.method_73183().method_75260() + COOLDOWN_TICKS;
        class_1309 target = this.spider.method_5968();
        if (target != null && target.method_5805()) {
            this.spider.method_5942().method_6335(target, 1.2);
        }
    }
}
