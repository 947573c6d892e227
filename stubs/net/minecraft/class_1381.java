// Stand-in for Minecraft's ProjectileAttackGoal (class_1381): the witch's ranged goal, removed by the mod's mixin as it is added, so it never runs.
package net.minecraft;

public class class_1381 extends class_1352 {
    public class_1381(class_1603 mob, double speed, int interval, float maxRange) {
    }

    @Override
    public boolean method_6264() { return false; }
}
