/*
 * Runs a four-phase ambush for a spider: the start check rolls a chance and picks a floor cell
 * near a player that has a solid ceiling 3 to 8 blocks above it, and start paths there. Each tick
 * then advances APPROACH, ASCEND, HIDDEN or DROP through its own handler. The chosen spot is held
 * in the hide and floor fields, which chooseSpot fills before start reads them. A handler aborts
 * by setting phaseTicks to -1, which the continue check treats as failure. Stop then clears the
 * suspended state and sets a 600-tick cooldown that the start check honours.
 */
package com.midefen.mod;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1628;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;

/**
 * Rare ambush: out of sky view, the spider picks a ceiling spot near a player,
 * climbs up to it and waits there, then drops onto anyone standing below and
 * bites on contact. Uncommon by design: the start is timer- and roll-gated.
 */
public class SpiderAmbushGoal extends class_1352 {
    /**
     * Player window in blocks: the nearest player within the maximum is taken, then rejected if
     * its squared distance is under the minimum squared.
     */
    private static final double MIN_PLAYER_DISTANCE = 5.0;
    private static final double MAX_PLAYER_DISTANCE = 20.0;
    /**
     * Ticks between start attempts; with the 20% roll, a spider whose other conditions all hold
     * starts about once per 200 ticks on average.
     */
    private static final int CHECK_INTERVAL_TICKS = 40;
    private static final double START_CHANCE = 0.20;
    private static final int SEARCH_ATTEMPTS = 12;
    /**
     * Bounds on the count of air cells from the floor cell up to the ceiling; fewer than 3 or more
     * than 8 rejects the column.
     */
    private static final int MIN_CEILING_GAP = 3;
    private static final int MAX_CEILING_GAP = 8;
    /**
     * Per-phase limits in ticks; overrunning one sets phaseTicks to -1, except the drop limit,
     * which ends the goal through finishedDrop.
     */
    private static final int APPROACH_TIMEOUT_TICKS = 200;
    private static final int HIDE_TIMEOUT_TICKS = 900;
    private static final double ASCEND_SPEED = 0.20;
    /**
     * A player triggers the drop within this horizontal radius and at least TRIGGER_MIN_DROP
     * blocks below the spider's feet.
     */
    private static final double TRIGGER_RADIUS = 2.6;
    private static final double TRIGGER_MIN_DROP = 1.5;
    private static final int DROP_TIMEOUT_TICKS = 60;
    private static final double DROP_STEER_SPEED = 0.28;
    private static final int COOLDOWN_TICKS = 600;

    /**
     * Phases only move forward, one step at a time, and each transition goes through enter.
     */
    private enum Phase {
        APPROACH, ASCEND, HIDDEN, DROP
    }

    private final class_1628 spider;
    private Phase phase = Phase.APPROACH;
    /**
     * Ceiling spot with X and Z at the block centre; floorY is the floor cell's Y, used as the
     * path goal beneath it.
     */
    private double hideX;
    private double hideY;
    private double hideZ;
    private double floorY;
    /**
     * Ticks spent in the current phase; -1 is the abort marker the continue check reads.
     */
    private int phaseTicks;
    /**
     * World times gating the start check: the next allowed roll and the end of the post-run
     * cooldown.
     */
    private long nextCheckTime;
    private long cooldownUntil;
    /**
     * Limits the drop to one bite per run; start resets it.
     */
    private boolean bitten;

    public SpiderAmbushGoal(class_1628 spider) {
        this.spider = spider;
        // Claims three control flags so goals that share them cannot run alongside the ambush.
        this.method_6265(EnumSet.of(
                class_1352.class_4134.field_18405,
                class_1352.class_4134.field_18406,
                class_1352.class_4134.field_18407));
    }

    @Override
    public boolean method_6264() {
        if (!(this.spider.method_73183() instanceof class_3218 world)) {
            return false;
        }
        long time = world.method_75260();
        if (time < this.nextCheckTime || time < this.cooldownUntil) {
            return false;
        }
        // Moving the check time forward before the other tests means a failed roll or a bad
        // position also waits the full 40 ticks.
        this.nextCheckTime = time + CHECK_INTERVAL_TICKS;

        // The random roll comes last, so it is only drawn once every state check has passed,
        // including the no-sky-view test at the spider's block.
        if (!this.spider.method_24828()
                || this.spider.method_5765()
                || this.spider.method_5799()
                || this.spider.method_6101()
                || this.spider.method_5740()
                || world.method_8311(this.spider.method_24515())
                || this.spider.method_59922().method_43058() > START_CHANCE) {
            return false;
        }

        class_1657 player = world.method_18460(this.spider, MAX_PLAYER_DISTANCE);
        if (player == null || player.method_68878() || player.method_7325()) {
            return false;
        }
        if (this.spider.method_5858(player) < MIN_PLAYER_DISTANCE * MIN_PLAYER_DISTANCE) {
            return false;
        }

        // Starting depends on finding a ceiling spot; if none is found, the next attempt comes
        // after the check interval.
        return chooseSpot(world, player);
    }

    @Override
    public boolean method_6266() {
        // Runs while the spider is alive and no handler has aborted, and ends once the drop
        // finishes.
        return this.spider.method_5805()
                && this.phaseTicks >= 0
                && !(this.phase == Phase.DROP && finishedDrop());
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6269() {
        this.phase = Phase.APPROACH;
        this.phaseTicks = 0;
        this.bitten = false;
        // Paths to the floor cell under the spot; tickApproach re-issues this path when needed.
        this.spider.method_5942().method_6337(this.hideX, this.floorY, this.hideZ, 1.0);
    }

    @Override
    public void method_6270() {
        // Clears the suspension set in ASCEND and HIDDEN so an aborted run does not leave the
        // spider hanging, and halts any leftover path.
        this.spider.method_5875(false);
        this.spider.method_5942().method_6340();
        if (this.spider.method_73183() instanceof class_3218 world) {
            // The cooldown follows every run, whether it succeeded or aborted.
            this.cooldownUntil = world.method_75260() + COOLDOWN_TICKS;
        }
        this.phaseTicks = 0;
    }

    private boolean finishedDrop() {
        // Ground contact only ends the drop after its first 3 ticks; otherwise the drop ends after
        // 60 ticks.
        return this.phaseTicks > DROP_TIMEOUT_TICKS
                || this.phaseTicks > 3 && this.spider.method_24828();
    }

    private boolean chooseSpot(class_3218 world, class_1657 player) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int i = 0; i < SEARCH_ATTEMPTS; i++) {
            // Each attempt samples a column 2 to 6 blocks from the player in a random direction.
            double angle = this.spider.method_59922().method_43058() * Math.PI * 2.0;
            double radius = 2.0 + this.spider.method_59922().method_43058() * 4.0;
            int x = (int) Math.floor(player.method_23317() + Math.cos(angle) * radius);
            int z = (int) Math.floor(player.method_23321() + Math.sin(angle) * radius);

            // Locate a floor cell first, then the ceiling above it.
            int baseY = player.method_31478();
            int floorBlockY = Integer.MIN_VALUE;
            // Scans from 2 above the player's feet down to 3 below and takes the highest air cell
            // that rests on a solid block.
            for (int y = baseY + 2; y >= baseY - 3; y--) {
                pos.method_10103(x, y, z);
                if (world.method_8320(pos).method_26215() && solid(world, pos.method_10103(x, y - 1, z))) {
                    floorBlockY = y;
                    break;
                }
            }
            if (floorBlockY == Integer.MIN_VALUE) {
                continue;
            }

            int gap = 0;
            // Counts air cells upward, stopping at the first non-air block or after 9 cells, so
            // gap is the ceiling's offset; for example, air at floor+0 to floor+4 and stone at
            // floor+5 gives 5.
            while (gap <= MAX_CEILING_GAP && world.method_8320(pos.method_10103(x, floorBlockY + gap, z)).method_26215()) {
                gap++;
            }
            // The block that ended the count must also have a collision shape.
            if (gap < MIN_CEILING_GAP || gap > MAX_CEILING_GAP || !solid(world, pos.method_10103(x, floorBlockY + gap, z))) {
                continue;
            }

            // Puts the spider's top just under the ceiling; for example, floor 64, gap 5 and
            // height 0.9 give 69 − 0.9 − 0.02 = 68.08.
            double hideFeetY = floorBlockY + gap - this.spider.method_17682() - 0.02;
            if (hideFeetY < floorBlockY + 1.5) {
                continue; // hiding spot would sit too close to the floor
            }

            this.floorY = floorBlockY;
            this.hideX = x + 0.5;
            this.hideZ = z + 0.5;
            this.hideY = hideFeetY;
            return true;
        }
        return false;
    }

    private static boolean solid(class_3218 world, class_2338 pos) {
        return !world.method_8320(pos).method_26220(world, pos).method_1110();
    }

    @Override
    public void method_6268() {
        if (!(this.spider.method_73183() instanceof class_3218 world)) {
            this.phaseTicks = -1;
            return;
        }

        // The counter rises before the handler runs, so the first tick after enter sees 1.
        this.phaseTicks++;
        switch (this.phase) {
            case APPROACH -> tickApproach();
            case ASCEND -> tickAscend();
            case HIDDEN -> tickHidden(world);
            case DROP -> tickDrop(world);
        }
    }

    private void tickApproach() {
        double dx = this.hideX - this.spider.method_23317();
        double dz = this.hideZ - this.spider.method_23321();
        // Counts as in position within 0.6 blocks horizontally of the spot's centre and within 1.5
        // blocks of the floor cell's height.
        boolean underPosition = dx * dx + dz * dz <= 0.6 * 0.6
                && Math.abs(this.spider.method_23318() - this.floorY) < 1.5;
        if (underPosition) {
            this.spider.method_5942().method_6340();
            enter(Phase.ASCEND);
        } else if (this.phaseTicks > APPROACH_TIMEOUT_TICKS) {
            this.phaseTicks = -1;
        } else if (this.phaseTicks % 10 == 0 || this.spider.method_5942().method_6357()) {
            this.spider.method_5942().method_6337(this.hideX, this.floorY, this.hideZ, 1.0);
        }
    }

    private void tickAscend() {
        this.spider.method_5875(true);
        this.spider.method_5942().method_6340();
        double remain = this.hideY - this.spider.method_23318();
        double dx = this.hideX - this.spider.method_23317();
        double dz = this.hideZ - this.spider.method_23321();

        if (remain <= 0.05) {
            this.spider.method_5814(this.hideX, this.hideY, this.hideZ);
            this.spider.method_18800(0.0, 0.0, 0.0);
            enter(Phase.HIDDEN);
            return;
        }

        // Speed ramps in and eases out. For example, with 3 blocks left on tick 1 it is min(0.2,
        // 0.48, 0.05) = 0.05, it reaches 0.2 by tick 9, and with 0.5 left it drops to 0.105.
        double speed = Math.min(ASCEND_SPEED, 0.03 + remain * 0.15);
        speed = Math.min(speed, 0.03 + this.phaseTicks * 0.02);
        // Closes a quarter of the horizontal offset per tick, and the vertical step never
        // overshoots the remaining height.
        this.spider.method_18800(dx * 0.25, Math.min(speed, remain), dz * 0.25);
        if (this.phaseTicks > 100) {
            this.phaseTicks = -1;
        }
    }

    private void tickHidden(class_3218 world) {
        this.spider.method_5875(true);
        this.spider.method_18800(0.0, 0.0, 0.0);
        this.spider.method_5942().method_6340();

        // Drop when a victim is below or when the spider gets hurt.
        class_1657 victim = findVictim(world);
        // A hurt spider drops even with no victim, steering at whatever target it already has.
        if (victim != null || this.spider.field_6235 > 0) {
            if (victim != null) {
                this.spider.method_5980(victim);
            }
            enter(Phase.DROP);
            this.spider.method_5875(false);
        } else if (this.phaseTicks > HIDE_TIMEOUT_TICKS) {
            this.phaseTicks = -1; // nobody came underneath; unhide on stop
        }
    }

    private void tickDrop(class_3218 world) {
        this.spider.method_5875(false);

        // With no live target the spider just falls, without steering or biting.
        class_1309 target = this.spider.method_5968();
        if (target == null || !target.method_5805()) {
            return;
        }

        double dx = target.method_23317() - this.spider.method_23317();
        double dz = target.method_23321() - this.spider.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Steering slows near the target: at 0.5 blocks it is min(0.28, 0.2) = 0.2. Vertical
        // velocity is kept so the fall continues.
        double speed = Math.min(DROP_STEER_SPEED, horizontal * 0.4);
        if (horizontal > 1.0E-4) {
            this.spider.method_18800(dx / horizontal * speed, this.spider.method_18798().field_1351, dz / horizontal * speed);
        }
        SpiderLeapGoal.faceTarget(this.spider, target);

        if (!this.bitten) {
            // Bites once, when the spider's box grown by 0.4 on every side overlaps the target's
            // box.
            class_238 reach = this.spider.method_5829().method_1014(0.4);
            if (reach.method_994(target.method_5829())) {
                this.bitten = true;
                this.spider.method_6121(world, target);
            }
        }
    }

    private class_1657 findVictim(class_3218 world) {
        // The first qualifying player in list order is taken, not the nearest.
        for (class_1657 player : world.method_18456()) {
            if (player.method_68878() || player.method_7325() || !player.method_5805()) {
                continue;
            }
            double dx = player.method_23317() - this.spider.method_23317();
            double dz = player.method_23321() - this.spider.method_23321();
            // The spider's feet may be at most 0.5 below the player's eyes, and must be 1.5 to 10
            // blocks above the player's feet, within squared horizontal distance 6.76 and in line
            // of sight.
            double drop = this.spider.method_23318() - player.method_23320();
            if (dx * dx + dz * dz <= TRIGGER_RADIUS * TRIGGER_RADIUS
                    && drop >= -0.5
                    && this.spider.method_23318() - player.method_23318() >= TRIGGER_MIN_DROP
                    && this.spider.method_23318() - player.method_23318() <= 10.0
                    && this.spider.method_6057(player)) {
                return player;
            }
        }
        return null;
    }

    private void enter(Phase phase) {
        // Every phase change restarts phaseTicks at 0, so each phase's timeout counts from its own
        // entry.
        this.phase = phase;
        this.phaseTicks = 0;
    }
}
