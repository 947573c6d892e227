/*
 * Makes a ghast side-step incoming arrows while its GhastUltimateState reports that it is
 * ultimating. On each tick, findThreat scans the arrows within 24 blocks of the ghast's box and
 * keeps those that fly roughly at the ghast and arrive within 30 ticks. It returns the one that
 * will arrive soonest, and dodge then pushes the ghast across that arrow's path with a small
 * random lift. ticksSinceLastThreat goes back to zero whenever a threat is found and counts up on
 * quiet ticks, so the goal stays active for 6 quiet ticks after the last arrow.
 */
package com.midefen.mod;

import java.util.List;

import net.minecraft.class_1352;
import net.minecraft.class_1571;
import net.minecraft.class_1665;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_5819;

/**
 * Ghast "ultimate" piece: while it is ultimating, dodge incoming arrows sideways.
 */
public class GhastDodgeArrowsGoal extends class_1352 {
    private static final double SCAN_RANGE = 24.0;
    /**
     * The dot product is the cosine of the angle between the arrow's flight and the line to the
     * ghast, so 0.80 accepts arrows within about 37 degrees of a direct hit.
     */
    private static final double THREAT_DOT_THRESHOLD = 0.80; // arrow pointed approximately toward the ghast
    /**
     * Arrival time is distance divided by speed per tick: 12 blocks at 0.5 per tick gives 24 ticks
     * and counts, while at 0.3 per tick it gives 40 ticks and is ignored.
     */
    private static final double MAX_TICKS_TO_IMPACT = 30.0;
    private static final double DODGE_SPEED = 0.9;
    private static final int MIN_HOLD_TICKS = 6;

    private final class_1571 ghast;
    private final GhastUltimateState state;
    private int ticksSinceLastThreat;
    private class_1665 dodgedArrow;
    private double dodgeSide;

    public GhastDodgeArrowsGoal(class_1571 ghast) {
        this.ghast = ghast;
        // The cast fails at construction if the ghast does not implement GhastUltimateState.
        this.state = (GhastUltimateState) ghast;
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public boolean method_6264() {
        return state.midefen$isUltimating() && this.findThreat() != null;
    }

    @Override
    public boolean method_6266() {
        // Ends when the ultimate stops or when MIN_HOLD_TICKS ticks in a row have passed with no
        // threat.
        return state.midefen$isUltimating() && this.ticksSinceLastThreat < MIN_HOLD_TICKS;
    }

    @Override
    public void method_6269() {
        this.ticksSinceLastThreat = 0;
    }

    @Override
    public void method_6268() {
        class_1665 threat = this.findThreat();
        if (threat == null) {
            // These quiet ticks are what eventually end the goal through the hold check.
            this.ticksSinceLastThreat++;
            return;
        }

        this.ticksSinceLastThreat = 0;
        this.dodge(threat);
    }

    private class_1665 findThreat() {
        class_1937 world = this.ghast.method_73183();
        List<class_1665> nearby = world.method_8390(
            class_1665.class,
            this.ghast.method_5829().method_1014(SCAN_RANGE),
            arrow -> !arrow.method_31481()
                && !arrow.method_24828()
                && arrow.method_18798().method_1027() > 0.01
        );

        class_1665 closest = null;
        double closestTicksToImpact = Double.MAX_VALUE;
        for (class_1665 arrow : nearby) {
            class_243 toGhast = this.ghast.method_73189().method_1020(arrow.method_73189());
            double distance = toGhast.method_1033();
            // Skips an arrow at the ghast's own position, where the direction to the ghast cannot
            // be normalised.
            if (distance < 1.0e-4) continue;

            class_243 velocity = arrow.method_18798();
            double speed = velocity.method_1033();
            if (speed < 1.0e-4) continue;

            double dot = toGhast.method_1029().method_1026(velocity.method_1029());
            if (dot < THREAT_DOT_THRESHOLD) continue;

            // Closeness is ranked by arrival time, not distance: an arrow 9 blocks out at 1.5 per
            // tick (6 ticks) beats one 4 blocks out at 0.5 per tick (8 ticks).
            double ticksToImpact = distance / speed;
            if (ticksToImpact > MAX_TICKS_TO_IMPACT) continue;

            if (ticksToImpact < closestTicksToImpact) {
                closestTicksToImpact = ticksToImpact;
                closest = arrow;
            }
        }
        return closest;
    }

    private void dodge(class_1665 threat) {
        class_243 arrowDir = threat.method_18798().method_1029();
        // A seed is crossed with the arrow's direction to get a sideways axis. When the arrow is
        // nearly vertical, crossing it with the up axis would give almost nothing, so the X axis
        // is used instead.
        class_243 seed = Math.abs(arrowDir.field_1351) > 0.95 ? new class_243(1.0, 0.0, 0.0) : new class_243(0.0, 1.0, 0.0);
        class_243 perpendicular = arrowDir.method_1036(seed).method_1029();

        class_5819 random = this.ghast.method_59922();
        // The side is rolled once per arrow, so the dodges of one arrow all push the same way.
        if (threat != this.dodgedArrow) {
            // The arrow is matched by reference, so only a different arrow object rolls a new
            // side.
            this.dodgedArrow = threat;
            this.dodgeSide = random.method_43056() ? 1.0 : -1.0;
        }
        double side = this.dodgeSide;

        // Small random upward pop on top of the sideways dodge
        double lift = 0.15 + random.method_43058() * 0.20;

        // The sideways part is the unit perpendicular times 0.9 in the chosen direction. The lift
        // ranges from 0.15 to 0.35, for example 0.25 on a roll of 0.5.
        this.ghast.method_5762(
            perpendicular.field_1352 * DODGE_SPEED * side,
            perpendicular.field_1351 * DODGE_SPEED * side + lift,
            perpendicular.field_1350 * DODGE_SPEED * side
        );
    }
}
