// Stand-in for Minecraft's thrown potion (class_1686, inferred parent of the splash and lingering potions).
package net.minecraft;

import java.util.List;

public abstract class class_1686 extends class_1676 {
    private class_1799 stack = class_1799.field_8037;

    public class_1686(class_1937 world) {
        super(world);
    }

    public class_1686(class_1937 world, class_1309 owner, class_1799 stack) {
        this(world);
        method_7432(owner);
        this.stack = stack;
    }

    public class_1799 method_7495() { return stack; }

    public List<class_1293> effects() {
        class_1844 contents = stack.method_57824(class_9334.field_49651);
        return contents == null ? List.of() : contents.method_57397();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        flightStep(0.05, 0.99);
    }

    @Override
    protected void onEntityHit(class_1297 entity) { applyAt(entity); }

    @Override
    protected void onBlockHit() { applyAt(null); }

    private void applyAt(class_1297 direct) {
        if (!world.method_8608()) applyEffects(direct);
        method_31472();
    }

    /** Applies the potion to the living entities around the impact point. */
    protected abstract void applyEffects(class_1297 direct);

    protected void applyScaled(class_1309 e, double proximity, double durationScale) {
        for (class_1293 effect : effects()) {
            if (effect.method_5579().comp_349().method_5561()) {
                // Instant effects are applied at full strength whatever the proximity; Minecraft
                // scales instant healing and harming by proximity.
                e.method_37222(effect, method_24921());
            } else {
                int d = (int) (proximity * durationScale * effect.method_5584() + 0.5);
                if (d > 20) e.method_37222(new class_1293(effect.method_5579(), d, effect.method_5578()), method_24921());
            }
        }
    }
}
