// Stand-in for Minecraft's splash potion entity (class_10691): applies its effects around the impact, scaled by distance.
package net.minecraft;

public class class_10691 extends class_1686 {
    public class_10691(class_1937 world, class_1309 owner, class_1799 stack) {
        super(world, owner, stack);
    }

    @Override
    protected void applyEffects(class_1297 direct) {
        class_238 area = method_5829().method_1014(4.0);
        for (class_1309 e : world.method_8390(class_1309.class, area, class_1309::method_5805)) {
            double d = method_5858(e);
            if (d >= 16.0) continue;
            applyScaled(e, e == direct ? 1.0 : 1.0 - Math.sqrt(d) / 4.0, 1.0);
        }
    }
}
