// Stand-in for Minecraft's lingering potion entity (class_10690): applies a quarter of its effects to those within 3 blocks of the impact.
package net.minecraft;

public class class_10690 extends class_1686 {
    public class_10690(class_1937 world, class_1309 owner, class_1799 stack) {
        super(world, owner, stack);
    }

    @Override
    protected void applyEffects(class_1297 direct) {
        for (class_1309 e : world.method_8390(class_1309.class, method_5829().method_1014(3.0), class_1309::method_5805)) {
            if (method_5858(e) < 9.0) applyScaled(e, 1.0, 0.25);
        }
    }
}
