// Stand-in for Minecraft's PounceAtTargetGoal (class_1359): leap at a target 2 to 4 blocks away.
package net.minecraft;

import java.util.EnumSet;

public class class_1359 extends class_1352 {
    private final class_1308 mob;
    private final float velocity;
    private class_1309 target;

    public class_1359(class_1308 mob, float velocity) {
        this.mob = mob;
        this.velocity = velocity;
        method_6265(EnumSet.of(class_4134.field_18407, class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        target = mob.method_5968();
        // There is no check for a controlling passenger, unlike Minecraft, where a ridden mob that
        // is being steered never pounces.
        if (target == null || !mob.method_24828()) return false;
        double d = mob.method_5858(target);
        return d >= 4.0 && d <= 16.0 && mob.method_59922().method_43048(method_38848(5)) == 0;
    }

    @Override
    public boolean method_6266() { return !mob.method_24828(); }

    @Override
    public void method_6269() {
        class_243 v = mob.method_18798();
        double dx = target.method_23317() - mob.method_23317(), dz = target.method_23321() - mob.method_23321();
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len > 1.0E-4) {
            dx = dx / len * 0.4 + v.field_1352 * 0.2;
            dz = dz / len * 0.4 + v.field_1350 * 0.2;
        }
        mob.method_18800(dx, velocity, dz);
    }
}
