/*
 * Adds PhantomDiveGoal at priority 0 to every class_1593 and stores per-entity state behind
 * PhantomUltimateState. While a forced velocity is set, the head of each method_6091 call writes
 * it through method_18799 and turns the body toward the forced facing, or toward the velocity if
 * no facing is set. The original method still runs afterwards, starting from the overwritten
 * velocity. Setting the velocity back to null leaves movement to the original code alone.
 */
package com.midefen.mod.mixin;

import com.midefen.mod.PhantomDiveGoal;
import com.midefen.mod.PhantomUltimateState;

import net.minecraft.class_1309;
import net.minecraft.class_1593;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1593.class)
public abstract class PhantomEntityMixin implements PhantomUltimateState {

    @Unique private boolean midefen$ultimating = false;
    @Unique private long midefen$ultimateReadyTime = 0L;
    @Unique private class_1309 midefen$ultimateTarget = null;
    /**
     * null means no override; while non-null, the velocity is reapplied on every method_6091 call,
     * so a caller must clear it to release the phantom.
     */
    @Unique private class_243 midefen$forcedVelocity = null;
    @Unique private class_243 midefen$forcedFacing = null;

    @Inject(method = "method_5959", at = @At("TAIL"))
    private void midefen$addPhantomGoals(CallbackInfo ci) {
        class_1593 self = (class_1593) (Object) this;
        MobEntityAccessor accessor = (MobEntityAccessor) self;
        accessor.midefen$getGoalSelector().method_6277(0, new PhantomDiveGoal(self));
    }

    @Inject(method = "method_6091", at = @At("HEAD"))
    private void midefen$applyForcedMotion(class_243 movementInput, CallbackInfo ci) {
        // Read once into a local so the null check and the use see the same value.
        class_243 velocity = midefen$forcedVelocity;
        if (velocity == null) return;

        class_1593 self = (class_1593) (Object) this;
        self.method_18799(velocity);

        // A set facing matters only while a velocity is also set, because the method returns above
        // when the velocity is null.
        class_243 facing = midefen$forcedFacing != null ? midefen$forcedFacing : velocity;
        // Vectors whose squared length from method_1027 is below 1.0E-6 leave rotation unchanged,
        // so no angles are taken from atan2 of near-zero components.
        if (facing.method_1027() < 1.0E-6) return;

        // Example: facing (0, 0, 1) gives atan2(1, 0) = 90 degrees, minus 90, for yaw 0, and
        // facing (1, 0, 0) gives yaw -90. Pitch is atan2 of the vertical part over the horizontal
        // length, so (1, 1, 0) gives 45.
        float yaw = (float) (Math.toDegrees(Math.atan2(facing.field_1350, facing.field_1352)) - 90.0);
        float pitch = (float) Math.toDegrees(Math.atan2(facing.field_1351,
                Math.sqrt(facing.field_1352 * facing.field_1352 + facing.field_1350 * facing.field_1350)));
        // The same yaw goes to method_36456, method_5636 and method_5847 so all three stay equal.
        self.method_36456(yaw);
        self.method_5636(yaw);
        self.method_5847(yaw);
        self.method_36457(pitch);
    }

    @Override public boolean midefen$isUltimating() { return midefen$ultimating; }
    @Override public void midefen$setUltimating(boolean ultimating) { midefen$ultimating = ultimating; }
    @Override public long midefen$getUltimateReadyTime() { return midefen$ultimateReadyTime; }
    @Override public void midefen$setUltimateReadyTime(long readyTime) { midefen$ultimateReadyTime = readyTime; }
    @Override public class_1309 midefen$getUltimateTarget() { return midefen$ultimateTarget; }
    @Override public void midefen$setUltimateTarget(class_1309 target) { midefen$ultimateTarget = target; }
    @Override public class_243 midefen$getForcedVelocity() { return midefen$forcedVelocity; }
    @Override public void midefen$setForcedVelocity(class_243 velocity) { midefen$forcedVelocity = velocity; }
    @Override public class_243 midefen$getForcedFacing() { return midefen$forcedFacing; }
    @Override public void midefen$setForcedFacing(class_243 facing) { midefen$forcedFacing = facing; }
}
