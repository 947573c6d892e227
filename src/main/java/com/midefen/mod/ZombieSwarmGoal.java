package com.midefen.mod;

import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_1642;
import net.minecraft.class_3222;

public class ZombieSwarmGoal extends class_1352 {

    /** Navigation speed while forming up. */
    private static final double FORM_SPEED = 1.3;

    /** Distance at which a zombie counts as in its slot. */
    private static final double SLOT_REACHED_DISTANCE = 1.5;
    /** Base ticks between repath attempts. */
    private static final int REPATH_TICKS = 5;
    /** Look turn-rate toward the player during formation. */
    private static final float LOOK_TURN_RATE = 30f;
    /** Ring-radius fallbacks when first slots whiff pathing: 100%/70%/40%. */
    private static final double[] RADIUS_FALLBACKS = {1.0, 0.7, 0.4};

    private final class_1642 zombie;
    private int repathTicks;

    public ZombieSwarmGoal(class_1642 zombie) {
        this.zombie = zombie;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        return this.zombie.method_5805()
                && ZombieSwarmManager.isForming(ZombieSwarmManager.swarmOf(this.zombie));
    }

    @Override
    public boolean method_6266() {
        // Mirrors the start test, so the goal stops as soon as the swarm stops forming or the
        // zombie dies.
        return method_6264(); // Swarm ends → goal yields to normal AI next update.
    }

    @Override
    public void method_6269() {
        this.repathTicks = 0;
    }

    @Override
    public void method_6270() {
        // Hand back to normal AI: stop steering, drop out of the ready set.
        this.zombie.method_5942().method_6340();
        // Prevents a zombie that no longer steers from still counting toward the swarm being
        // ready.
        ZombieSwarmManager.setReady(this.zombie, false);
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6268() {
        ZombieSwarmManager.Swarm swarm = ZombieSwarmManager.swarmOf(this.zombie);
        if (!ZombieSwarmManager.isForming(swarm)) return; // shouldContinue ends this next update.
        class_3222 player = ZombieSwarmManager.playerOf(swarm);

        // Anyone who gets within engage range targets the player right away, whether settled or not.
        // Squared: within 4 blocks the zombie targets the player and gives up its slot, whether or
        // not it is settled.
        if (this.zombie.method_5858(player) <= ZombieSwarmManager.ENGAGE_DISTANCE * ZombieSwarmManager.ENGAGE_DISTANCE) {
            this.zombie.method_5980(player);
            ZombieSwarmManager.release(this.zombie);
            return;
        }

        this.zombie.method_5988().method_6226(player, LOOK_TURN_RATE, LOOK_TURN_RATE);

        // Ready once within reach of the slot.
        var slot = ZombieSwarmManager.slotPosition(swarm, this.zombie); // Live: tracks a walking player.
        boolean inPosition =
                this.zombie.method_5707(slot) <= SLOT_REACHED_DISTANCE * SLOT_REACHED_DISTANCE;
        ZombieSwarmManager.setReady(this.zombie, inPosition);
        if (inPosition) {
            // Stops the path so the parked zombie doesn't drift off its slot.
            this.zombie.method_5942().method_6340(); // Parked on the ring arc.
            return;
        }
        // repathTicks starts at 0, so the first tick paths at once. The small random addition
        // spreads repaths across zombies.
        if (--this.repathTicks > 0) return;
        this.repathTicks = REPATH_TICKS + this.zombie.method_59922().method_43048(3);

        // Try the full ring first, then step inward until a slot is pathable.
        for (double scale : RADIUS_FALLBACKS) {
            // Scale 1.0 reuses the slot already computed for the readiness check.
            var target = scale == 1.0 ? slot : ZombieSwarmManager.slotPosition(swarm, this.zombie, scale);
            // Stops at the first radius that gets a path, so inner fallbacks are tried only when
            // outer ones fail.
            if (this.zombie.method_5942().method_6337(target.field_1352, target.field_1351, target.field_1350, FORM_SPEED)) return;
        }
        // All slots unreachable: walk straight at the player.
        this.zombie.method_5942().method_6335(player, FORM_SPEED);
    }
}
