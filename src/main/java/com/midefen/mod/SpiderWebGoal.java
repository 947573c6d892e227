/*
 * Runs a spider's web attack. It starts when a target is between 1 and 2.5 blocks away and the
 * cooldown in nextWebTime has passed. It then spends a 12-tick windup marking where the target
 * stood, and finally asks SpiderWebManager to place a web near that spot. method_6264 checks
 * whether an attempt may begin, and method_6269 captures aim and sets windup. method_6268 counts
 * windup down and calls release at zero, and method_6270 clears both and schedules the next
 * allowed time.
 */
package com.midefen.mod;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1628;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

// ============================================================
//  SPIDER WEB LAUNCHER
// ============================================================

public class SpiderWebGoal extends class_1352 {
    /**
     * Both bounds are compared as squares, so the start window of 1.0 to 2.5 blocks becomes a
     * distSq range of 1.0 to 6.25.
     */
    private static final double MIN_DISTANCE = 1.0D;
    private static final double MAX_DISTANCE = 2.5D;

    /**
     * During the windup the attempt survives a target drifting past 2.5 blocks and ends only
     * beyond 3.5 (12.25 squared).
     */
    private static final double ABORT_DISTANCE = 3.5D;

    /**
     * Doubles as the running flag: method_6266 returns false once windup reaches zero.
     */
    private static final int WINDUP_TICKS = 12;

    /**
     * Radius in blocks of the disc release scatters the landing point over.
     */
    private static final double AIM_SCATTER = 1.0D;

    /**
     * method_6270 adds 160 plus a random extra bounded by 80 to the current level time, so
     * attempts are spaced at least 160 ticks apart.
     */
    private static final int COOLDOWN_TICKS = 160;
    private static final int COOLDOWN_RANDOM_TICKS = 80;

    /**
     * Each web lasts 100 ticks plus a random extra bounded by 40.
     */
    private static final int WEB_LIFETIME_TICKS = 100;
    private static final int WEB_LIFETIME_RANDOM_TICKS = 40;

    private final class_1628 spider;
    /**
     * Starts at 0, so the first attempt is gated only by the target checks and distance.
     */
    private long nextWebTime;
    private int windup;
    /**
     * Null whenever no attempt is in progress; method_6268 treats null as an abort.
     */
    private class_243 aim;

    public SpiderWebGoal(class_1628 spider) {
        this.spider = spider;
    }

    @Override
    public boolean method_6264() {
        class_1309 target = this.spider.method_5968();
        if (target == null || !target.method_5805() || this.spider.method_5740()) {
            return false;
        }
        if (!(this.spider.method_73183() instanceof class_3218 level)) {
            return false;
        }
        if (level.method_75260() < this.nextWebTime) {
            return false;
        }

        double distSq = this.spider.method_5858(target);

        // Example: a target 2 blocks away gives distSq 4, inside 1 to 6.25, so the result then
        // rests on method_6057.
        return distSq >= MIN_DISTANCE * MIN_DISTANCE
                && distSq <= MAX_DISTANCE * MAX_DISTANCE
                && this.spider.method_6057(target);
    }

    @Override
    public boolean method_6266() {
        class_1309 target = this.spider.method_5968();
        // The windup test comes first, so the tick that releases the web also ends the attempt.
        return this.windup > 0
                && target != null
                && target.method_5805()
                && this.spider.method_5805()
                && !this.spider.method_5740()
                && this.spider.method_5858(target) <= ABORT_DISTANCE * ABORT_DISTANCE;
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6269() {
        class_1309 target = this.spider.method_5968();
        // Zeroing windup here makes method_6266 fail at once, so no tick runs without an aim.
        if (target == null || !(this.spider.method_73183() instanceof class_3218 level)) {
            this.windup = 0;
            return;
        }

        this.windup = WINDUP_TICKS;

        // the web lands where the target stood when the windup began
        this.aim = target.method_73189();

        level.method_43128(null,
                this.spider.method_23317(), this.spider.method_23318(), this.spider.method_23321(),
                class_3417.field_15170, class_3419.field_15251, 1.0F, 1.6F);
    }

    @Override
    public void method_6270() {
        // This runs after both a normal release and an abort, so an aborted windup still costs the
        // full cooldown.
        this.windup = 0;
        this.aim = null;
        // Outside a class_3218 level nextWebTime keeps its old value.
        if (this.spider.method_73183() instanceof class_3218 level) {
            this.nextWebTime = level.method_75260()
                    + COOLDOWN_TICKS
                    + this.spider.method_59922().method_43048(COOLDOWN_RANDOM_TICKS);
        }
    }

    @Override
    public void method_6268() {
        if (this.aim == null || !(this.spider.method_73183() instanceof class_3218 level)) {
            this.windup = 0;
            return;
        }

        // Marks the aim point, half a block above it, on every tick of the windup.
        level.method_65096(class_2398.field_50246, this.aim.field_1352, this.aim.field_1351 + 0.5D, this.aim.field_1350,
                2, 0.35D, 0.35D, 0.35D, 0.01D);

        // Pre-decrement: from 12, the first 11 calls leave 11 down to 1, and the 12th reaches 0
        // and releases.
        if (--this.windup <= 0) {
            release(level);
        }
    }

    private void release(class_3218 level) {
        // uniform random point within a disc of radius AIM_SCATTER around the aim
        double angle = this.spider.method_59922().method_43058() * Math.PI * 2.0D;
        // The square root makes points uniform over the disc's area. For example, a draw of 0.25
        // gives radius 0.5 rather than 0.25, so points do not cluster at the centre.
        double radius = AIM_SCATTER * Math.sqrt(this.spider.method_59922().method_43058());

        // Only x and z are scattered; the height stays the aim's.
        class_2338 feet = class_2338.method_49637(
                this.aim.field_1352 + Math.cos(angle) * radius,
                this.aim.field_1351,
                this.aim.field_1350 + Math.sin(angle) * radius);

        int lifetime = WEB_LIFETIME_TICKS + this.spider.method_59922().method_43048(WEB_LIFETIME_RANDOM_TICKS);

        // The retry's result is ignored, so if both cells are refused no web appears and the
        // cooldown still applies.
        if (!SpiderWebManager.place(level, feet, lifetime)) {
            // feet block occupied or unanchored: try one block higher
            SpiderWebManager.place(level, feet.method_10084(), lifetime);
        }
    }
}
