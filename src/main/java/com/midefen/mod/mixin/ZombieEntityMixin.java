/*
 * Extends zombies and their drowned subclass with extra goals, a server-side swim pose for
 * drowned, a bite effect and swarm rallying. Goal setup adds the zombie goals to every zombie and
 * two more drowned goals when the entity is drowned. A successful melee hit on a player plays two
 * sounds and applies slowness and hunger, with server-player follow-ups through BiteSlowManager
 * and, for drowned, DrownedGrabManager. Being damaged by a server player rallies either the
 * drowned swarm or the zombie swarm.
 */
package com.midefen.mod.mixin;

import com.midefen.mod.BiteSlowManager;
import com.midefen.mod.DrownedGrabManager;
import com.midefen.mod.DrownedRiptideGoal;
import com.midefen.mod.DrownedSwarmGoal;
import com.midefen.mod.DrownedSwarmManager;
import com.midefen.mod.DrownedSwimPose;
import com.midefen.mod.ZombieLungeGoal;
import com.midefen.mod.ZombieSwarmGoal;
import com.midefen.mod.ZombieSwarmManager;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1551;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds zombie/drowned behaviors: swarm and lunge goals, drowned swarm and riptide goals and swim
 * pose, a slowing and hunger-causing bite, and rallying the swarm when hit by a player.
 */
@Mixin(class_1642.class)
public abstract class ZombieEntityMixin {
    /**
     * At TAIL, after the original goal setup, so these goals are added next to the stock ones at
     * priority 1.
     */
    @Inject(method = "method_5959", at = @At("TAIL"))
    private void midefen$addZombieGoals(CallbackInfo ci) {
        class_1642 self = (class_1642) (Object) this;
        MobEntityAccessor accessor = (MobEntityAccessor) self;

        accessor.midefen$getGoalSelector().method_6277(1, new ZombieSwarmGoal(self));
        accessor.midefen$getGoalSelector().method_6277(1, new ZombieLungeGoal(self));

        // Drowned get both zombie goals above plus these two drowned-specific goals.
        if (self instanceof class_1551 drowned) {
            accessor.midefen$getGoalSelector().method_6277(1, new DrownedSwarmGoal(drowned));
            accessor.midefen$getGoalSelector().method_6277(1, new DrownedRiptideGoal(drowned));
        }
    }

    @Inject(method = "method_5773", at = @At("TAIL"))
    private void midefen$drownedSwimPose(CallbackInfo ci) {
        // Only applied on the server world; on other worlds the pose logic is skipped.
        if ((Object) this instanceof class_1551 drowned
                && drowned.method_73183() instanceof class_3218) {
            DrownedSwimPose.apply(drowned);
        }
    }

    /**
     * Reads the attack's boolean result at RETURN so effects apply only to a hit that returned
     * true on a player.
     */
    @Inject(method = "method_6121", at = @At("RETURN"))
    private void midefen$bite(class_3218 world, class_1297 target, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ() && target instanceof class_1657 player) {
            class_1642 self = (class_1642) (Object) this;
            // One wobble value is shared by both sounds, so they keep a fixed 0.2 pitch gap: a
            // random value of 0.5 gives wobble 0.075 and pitches 0.725 and 0.525.
            float wobble = self.method_59922().method_43057() * 0.15f;
            world.method_60511(null, player.method_23317(), player.method_23318(), player.method_23321(),
                    class_3417.field_20614, class_3419.field_15251, 1.0f, 0.65f + wobble);
            world.method_60511(null, player.method_23317(), player.method_23318(), player.method_23321(),
                    class_3417.field_20614, class_3419.field_15251, 0.8f, 0.45f + wobble);

            // The slowness and hunger here are applied to any player; only the manager calls below
            // are limited to server players.
            player.method_37222(new class_1293(
                    class_1294.field_5909, BITE_SLOWNESS_TICKS, BITE_SLOWNESS_AMPLIFIER), self);

            if (player instanceof class_3222 serverPlayer) {
                BiteSlowManager.bite(serverPlayer);
            }

            player.method_37222(new class_1293(
                    class_1294.field_5903, BITE_HUNGER_TICKS, BITE_HUNGER_AMPLIFIER), self);

            // A grab is attempted only when the biter is drowned and the target is a server
            // player.
            if (self instanceof class_1551 drowned && player instanceof class_3222 serverPlayer) {
                DrownedGrabManager.tryGrab(drowned, serverPlayer);
            }
        }
    }

    /**
     * At 20 ticks per second, 160 ticks is 8 seconds; amplifier 0 is the effect's first level.
     */
    @Unique
    private static final int BITE_SLOWNESS_TICKS = 160;
    @Unique
    private static final int BITE_SLOWNESS_AMPLIFIER = 0;
    /**
     * 300 ticks is 15 seconds of the hunger effect at level one.
     */
    @Unique
    private static final int BITE_HUNGER_TICKS = 300;
    @Unique
    private static final int BITE_HUNGER_AMPLIFIER = 0;

    @Inject(method = "method_64397", at = @At("RETURN"))
    private void midefen$rallyWhenHit(class_3218 world, class_1282 source, float amount,
                                             CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ() && source.method_5529() instanceof class_3222 player) {
            class_1642 self = (class_1642) (Object) this;
            // Drowned hit during what DrownedSwarmManager counts as an underwater fight rally the
            // drowned swarm; every other case, including drowned outside such a fight, falls
            // through to the zombie swarm rally.
            if (self instanceof class_1551 drowned && DrownedSwarmManager.isUnderwaterFight(drowned, player)) {
                DrownedSwarmManager.rally(world, drowned, player);
            } else {
                ZombieSwarmManager.rally(world, self, player);
            }
        }
    }
}
