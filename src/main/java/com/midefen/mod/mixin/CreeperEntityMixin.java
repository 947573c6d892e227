/*
 * Changes class_1548 in two ways. At the tail of each method_5773 on a class_3218 world, it plays
 * field_15057 on even values of the shadowed counter field_7227, with pitch rising as that counter
 * nears field_7228. It also redirects the method_8437 call inside method_7006. First,
 * igniteNearbyCreepers calls method_7004 on nearby class_1548 entities within a sphere scaled by
 * blast power. Then method_8537 performs the explosion with a fire flag read from
 * class_1928.field_19388 via the world's method_64395 lookup.
 */
package com.midefen.mod.mixin;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1548;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1548.class)
public abstract class CreeperEntityMixin {

    @Unique private static final int HISS_INTERVAL_TICKS = 2;
    @Unique private static final float HISS_VOLUME = 1.0f;
    @Unique private static final float HISS_BASE_PITCH = 0.5f;
    @Unique private static final float HISS_PITCH_RISE = 0.5f;
    @Unique private static final float HISS_PITCH_JITTER = 0.1f;
    @Unique private static final double CHAIN_RANGE_MULTIPLIER = 2.0;

    @Shadow private int field_7227;
    @Shadow private int field_7228;

    @Shadow public abstract int method_7007();

    @Inject(method = "method_5773", at = @At("TAIL"))
    private void midefen$spamHiss(CallbackInfo ci) {
        class_1548 self = (class_1548) (Object) this;
        // Only class_3218 worlds play the sound, and the pattern binding also supplies the world
        // used for playback below.
        if (!(self.method_73183() instanceof class_3218 world)) {
            return;
        }
        if (self.method_31481()) return;
        // Skips unless method_7007 is positive and field_7227 has started counting, so a zero
        // counter never reaches the modulo test.
        if (method_7007() <= 0 || field_7227 <= 0) return;
        // With an interval of 2, the sound plays when the counter is 2, 4, 6 and so on, halving
        // the rate compared with every tick.
        if (field_7227 % HISS_INTERVAL_TICKS != 0) return;

        // The fuse counts up towards field_7228.
        float progress = Math.min(1.0f, (float) field_7227 / Math.max(1, field_7228));
        // Math.max(1, ...) keeps the divisor nonzero when field_7228 is 0. Example: field_7227 =
        // 15 and field_7228 = 30 give progress 0.5, so pitch is 0.5 + 0.25 = 0.75 plus (r - 0.5) *
        // 0.2 for the value r from method_43057. Once the counter reaches field_7228, progress
        // clamps at 1 and the base pitch stays at 1.0.
        float pitch = HISS_BASE_PITCH + HISS_PITCH_RISE * progress
                + (self.method_59922().method_43057() - 0.5f) * 2f * HISS_PITCH_JITTER;
        world.method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(),
                class_3417.field_15057, class_3419.field_15251, HISS_VOLUME, pitch);
    }

    /**
     * Receives every argument of the original call, so position, power and sourceType pass through
     * unchanged; the only additions are the chain ignition and the fire flag.
     */
    @Redirect(method = "method_7006",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_3218;method_8437(Lnet/minecraft/class_1297;DDDFLnet/minecraft/class_1937$class_7867;)V"))
    private void midefen$explodeWithFire(class_3218 world, class_1297 source,
                                                double x, double y, double z,
                                                float power,
                                                class_1937.class_7867 sourceType) {
        igniteNearbyCreepers(world, source, x, y, z, power);

        // The flag is looked up on every explosion rather than fixed, so it follows the current
        // value of class_1928.field_19388.
        boolean createFire = world.method_64395().method_76185(class_1928.field_19388);
        world.method_8537(source, x, y, z, power, createFire, sourceType);
    }

    @Unique
    private static void igniteNearbyCreepers(class_3218 world, class_1297 exploder,
                                             double x, double y, double z, float power) {
        // Example: power 3.0 gives range 6.0, which searches a 12-block cube centred on the blast
        // that is then trimmed to a sphere by the squared-distance test.
        double range = power * CHAIN_RANGE_MULTIPLIER;
        class_238 box = new class_238(x - range, y - range, z - range, x + range, y + range, z + range);
        // The filter drops the exploding entity, entities failing method_5805 and those already
        // passing method_7000. Each neighbour in the list is a distinct entity, so it is ignited
        // at most once per explosion, and the exploder never re-ignites itself.
        List<class_1548> nearby = world.method_8390(class_1548.class, box,
                other -> other != exploder
                        && other.method_5805()
                        && !other.method_7000()
                        && other.method_5649(x, y, z) <= range * range);
        for (class_1548 other : nearby) {
            other.method_7004();
        }
    }
}
