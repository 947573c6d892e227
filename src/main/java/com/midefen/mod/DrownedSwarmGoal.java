package com.midefen.mod;

import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_1551;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3486;

/** Moves members of a forming swarm into their formation slots around the swarm's player. */
public class DrownedSwarmGoal extends class_1352 {
    private static final double FORM_SPEED = 1.3;
    private static final double SLOT_REACHED_DISTANCE = 1.8;
    private static final int REPATH_TICKS = 5;
    /** Degrees per tick a member may turn its head toward the player while forming. */
    private static final float LOOK_TURN_RATE = 30.0f;
    /** Slot radius scales tried in turn when a slot isn't in water or can't be pathed to. */
    private static final double[] RADIUS_FALLBACKS = {1.0, 0.7, 0.4};

    private final class_1551 drowned;
    private int repathTicks;

    public DrownedSwarmGoal(class_1551 drowned) {
        this.drowned = drowned;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        return drowned.method_5805()
                && DrownedSwarmManager.isForming(DrownedSwarmManager.swarmOf(drowned));
    }

    @Override
    public boolean method_6266() {
        return method_6264();
    }

    @Override
    public void method_6269() {
        repathTicks = 0;
    }

    @Override
    public void method_6270() {
        drowned.method_5942().method_6340();
        DrownedSwarmManager.setReady(drowned, false);
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6268() {
        DrownedSwarmManager.Swarm swarm = DrownedSwarmManager.swarmOf(drowned);
        if (!DrownedSwarmManager.isForming(swarm)) return;
        class_3222 player = DrownedSwarmManager.playerOf(swarm);
        if (drowned.method_5858(player) <= DrownedSwarmManager.ENGAGE_DISTANCE * DrownedSwarmManager.ENGAGE_DISTANCE) {
            // Already close to the player: target it and leave the formation.
            drowned.method_5980(player);
            DrownedSwarmManager.release(drowned);
            return;
        }

        drowned.method_5988().method_6226(player, LOOK_TURN_RATE, LOOK_TURN_RATE);
        class_243 slot = DrownedSwarmManager.slotPosition(swarm, drowned, 1.0);
        boolean inPosition = drowned.method_5707(slot) <= SLOT_REACHED_DISTANCE * SLOT_REACHED_DISTANCE;
        DrownedSwarmManager.setReady(drowned, inPosition);
        if (inPosition) {
            drowned.method_5942().method_6340();
            return;
        }

        if (--repathTicks > 0) return;
        repathTicks = REPATH_TICKS + drowned.method_59922().method_43048(3);

        for (double scale : RADIUS_FALLBACKS) {
            class_243 target = DrownedSwarmManager.slotPosition(swarm, drowned, scale);
            if (inWater(drowned, target)
                    && drowned.method_5942().method_6337(
                            target.field_1352, target.field_1351, target.field_1350, FORM_SPEED)) {
                return;
            }
        }
        // No usable slot: path straight toward the player.
        drowned.method_5942().method_6335(player, FORM_SPEED);
    }

    private static boolean inWater(class_1551 drowned, class_243 pos) {
        return drowned.method_73183().method_8316(class_2338.method_49638(pos))
                .method_15767(class_3486.field_15517);
    }
}
