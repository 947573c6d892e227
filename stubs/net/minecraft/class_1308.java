// Stand-in for Minecraft's MobEntity (class_1308): goal selectors, target, navigation, move and look controls.
package net.minecraft;

public class class_1308 extends class_1309 {
    protected final class_1355 field_6201 = new class_1355();
    protected final class_1355 field_6185 = new class_1355();
    protected class_1335 field_6207;
    protected class_1333 field_6206;
    protected class_1408 field_6189;
    private class_1309 target;
    private boolean attacking, jumpRequested, aiDisabled;

    public class_1308(class_1937 world) {
        super(world);
        field_6207 = createMoveControl();
        field_6206 = new class_1333(this);
        field_6189 = new class_1408(this);
        if (world != null && !world.method_8608()) method_5959();
    }

    protected class_1335 createMoveControl() { return new class_1335(this); }

    /** Adds this mob type's goals (runs in the constructor on a server world). */
    protected void method_5959() {
    }

    public class_1355 goalSelector() { return field_6201; }
    public class_1355 targetSelector() { return field_6185; }
    public class_1408 method_5942() { return field_6189; }
    public class_1335 method_5962() { return field_6207; }
    public class_1333 method_5988() { return field_6206; }

    public class_1309 method_5968() { return target; }
    public void method_5980(class_1309 target) { this.target = target; }
    public boolean method_6510() { return attacking; }
    public void method_19540(boolean attacking) { this.attacking = attacking; }
    public boolean method_5987() { return aiDisabled; }
    public void method_5977(boolean disabled) { aiDisabled = disabled; }
    public void requestJump() { jumpRequested = true; }

    @Override
    public void method_6125(float speed) {
        super.method_6125(speed);
        method_5930(speed);
    }

    /** Turns yaw and pitch toward the entity's eyes by at most the given steps. */
    public void method_5951(class_1297 entity, float maxYaw, float maxPitch) {
        // Always aims at the target's eye height; Minecraft uses the box centre height for targets
        // that are not living entities.
        double dx = entity.method_23317() - method_23317(), dz = entity.method_23321() - method_23321();
        double dy = entity.method_23320() - method_23320();
        double h = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, h));
        method_36457(class_1333.changeAngle(method_36455(), pitch, maxPitch));
        method_36456(class_1333.changeAngle(method_36454(), yaw, maxYaw));
    }

    /** Hits the target with the attack-damage attribute as a mob attack. */
    @Override
    public boolean method_6121(class_3218 world, class_1297 target) {
        // Adds no weapon enchantment damage, fire aspect or item post-hit effects, which
        // Minecraft's mob attack applies.
        float damage = (float) method_45325(class_5134.field_23721);
        boolean hit = target.method_64397(world, world.method_48963().method_48812(this), damage);
        if (hit) {
            double kb = method_45325(class_5134.field_23722);
            if (kb > 0 && target instanceof class_1309 living) {
                double r = method_36454() * 0.017453292;
                living.method_6005(kb * 0.5, Math.sin(r), -Math.cos(r));
                class_243 v = method_18798();
                method_18800(v.field_1352 * 0.6, v.field_1351, v.field_1350 * 0.6);
            }
        }
        return hit;
    }

    /** True when the target's box touches this mob's attack reach. */
    public boolean isInAttackRange(class_1309 target) {
        class_238 b = method_5829();
        return new class_238(b.field_1323 - 0.8284, b.field_1322, b.field_1321 - 0.8284, b.field_1320 + 0.8284,
                b.field_1325, b.field_1324 + 0.8284).method_994(target.method_5829());
    }

    @Override
    protected void tickNewAi() {
        if (aiDisabled) return;
        int i = field_6012 + method_5628();
        if (i % 2 != 0 && field_6012 > 1) {
            field_6185.method_33274(false);
            field_6201.method_33274(false);
        } else {
            field_6185.method_6275();
            field_6201.method_6275();
        }
        field_6189.method_6360();
        mobTick();
        field_6207.method_6240();
        field_6206.method_6231();
        method_6100(jumpRequested);
        jumpRequested = false;
        // Body yaw snaps to yaw each tick; Minecraft turns the body gradually with its body
        // control.
        field_6283 = method_36454();
    }

    protected void mobTick() {
    }
}
