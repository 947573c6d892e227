/*
 * Runs at the return of class_1308's method_6121 and acts only when the entity is a class_1560,
 * the call returned true and the target is a class_3222. After a random roll,
 * midefen$findSafeSpotNear samples columns in a ring around the player and scans each column
 * through alternating heights. Each candidate is checked with midefen$isSafeLanding, which in turn
 * uses midefen$isHazard. The first spot found goes to EndermanGrabManager.start; if none passes,
 * the hit has no extra effect.
 */
package com.midefen.mod.mixin;

import com.midefen.mod.EndermanGrabManager;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1560;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When an enderman lands a hit on a player, it may grab the player and move them to a random
 * safe nearby spot. The grab itself is driven by {@link EndermanGrabManager}.
 */
@Mixin(class_1308.class)
public abstract class EndermanAttackTeleportMixin {

    /**
     * Chance to trigger the grab on a successful melee hit.
     */
    private static final float GRAB_TELEPORT_CHANCE = 0.35f;

    /**
     * The horizontal distance from the player is drawn between 3 and 8 blocks. Up to 32 column
     * samples are tried, and each column is searched from 3 blocks above to 4 below the player's
     * floored Y.
     */
    private static final int MIN_TP_RADIUS = 3;
    private static final int MAX_TP_RADIUS = 8;
    private static final int MAX_TP_ATTEMPTS = 32;
    private static final int MAX_TP_UP = 3;
    private static final int MAX_TP_DOWN = 4;

    @Inject(method = "method_6121", at = @At("RETURN"))
    private void midefen$teleportVictimOnHit(class_3218 world, class_1297 target,
                                                    CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof class_1560)) return;
        // A hit that returned false never leads to a grab.
        if (!cir.getReturnValue()) return;
        if (!(target instanceof class_3222 player)) return;

        if (world.method_8409().method_43057() >= GRAB_TELEPORT_CHANCE) return;

        class_243 destination = midefen$findSafeSpotNear(world, player.method_73189());
        if (destination == null) return;

        EndermanGrabManager.start((class_1560) (Object) this, player, destination);
    }

    private class_243 midefen$findSafeSpotNear(class_3218 world, class_243 center) {
        class_5819 random = world.method_8409();
        // Heights are measured from the floored Y, so a player standing at 64.9 uses 64 as the
        // base.
        int baseY = (int) Math.floor(center.field_1351);

        for (int attempt = 0; attempt < MAX_TP_ATTEMPTS; attempt++) {
            double angle = random.method_43058() * Math.PI * 2.0;
            double radius = MIN_TP_RADIUS + random.method_43058() * (MAX_TP_RADIUS - MIN_TP_RADIUS);
            // Example: angle PI/2 and radius 5 give x offset cos(PI/2) * 5 ≈ 0 and z offset 5,
            // putting the column about 5 blocks along +z.
            double x = center.field_1352 + Math.cos(angle) * radius;
            double z = center.field_1350 + Math.sin(angle) * radius;
            int blockX = (int) Math.floor(x);
            int blockZ = (int) Math.floor(z);

            // Columns in a chunk (block coordinate shifted right by 4) that method_12123 rejects
            // are skipped without reading any blocks there. Such a skip still uses one of the 32
            // attempts.
            if (!world.method_14178().method_12123(blockX >> 4, blockZ >> 4)) continue;

            // Alternate around the starting height: 0, -1, +1, -2, +2, ...
            for (int dYSteps = 0; dYSteps <= Math.max(MAX_TP_UP, MAX_TP_DOWN) * 2; dYSteps++) {
                // dYSteps runs 0..8 (max(3, 4) * 2), mapping to dy 0, -1, +1, -2, +2, -3, +3, -4,
                // +4. The bound check then drops +4, so eight heights are tested, and at equal
                // distance the lower one is tried first.
                int dy = (dYSteps % 2 == 0) ? (dYSteps / 2) : -((dYSteps + 1) / 2);
                if (dy > MAX_TP_UP || dy < -MAX_TP_DOWN) continue;
                int y = baseY + dy;
                // Both the feet Y and the Y above it are tested with method_31601, so neither
                // block of the two-block space may satisfy it.
                if (world.method_31601(y) || world.method_31601(y + 1)) continue;
                class_2338 feet = new class_2338(blockX, y, blockZ);
                if (midefen$isSafeLanding(world, feet)) {
                    // Returns at the first passing height in the first passing column, as a
                    // class_243 built from the feet position by method_24955.
                    return class_243.method_24955(feet);
                }
            }
        }
        // Reached only when all 32 attempts fail; the caller treats null as "no grab".
        return null;
    }

    /**
     * Needs a floor whose shape is not empty by method_1110, empty shapes at feet and head, no
     * fluid in any of the three blocks, and none of them listed in midefen$isHazard.
     */
    private boolean midefen$isSafeLanding(class_3218 world, class_2338 pos) {
        class_2338 below = pos.method_10074();
        class_2680 belowState = world.method_8320(below);
        // The floor state is fetched once and reused for the hazard check below.
        boolean solidFloor = !belowState.method_26220(world, below).method_1110();
        boolean floorNotLiquid = world.method_8316(below).method_15769();
        boolean feetClear = world.method_8320(pos).method_26220(world, pos).method_1110()
                && world.method_8316(pos).method_15769();
        boolean headClear = world.method_8320(pos.method_10084()).method_26220(world, pos.method_10084()).method_1110()
                && world.method_8316(pos.method_10084()).method_15769();
        return solidFloor && floorNotLiquid && feetClear && headClear
                && !midefen$isHazard(belowState)
                && !midefen$isHazard(world.method_8320(pos))
                && !midefen$isHazard(world.method_8320(pos.method_10084()));
    }

    /**
     * Rejects nine specific block types even when the shape and fluid tests pass, covering floor,
     * feet and head alike.
     */
    private boolean midefen$isHazard(class_2680 state) {
        return state.method_27852(class_2246.field_10036)
                || state.method_27852(class_2246.field_22089)
                || state.method_27852(class_2246.field_10092)
                || state.method_27852(class_2246.field_10029)
                || state.method_27852(class_2246.field_17350)
                || state.method_27852(class_2246.field_23860)
                || state.method_27852(class_2246.field_16999)
                || state.method_27852(class_2246.field_27879)
                || state.method_27852(class_2246.field_10343);
    }
}
