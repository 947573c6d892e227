// Stand-in for Minecraft's ProjectileAttackGoal (class_1381): keep the target in sight and range and shoot at intervals.
package net.minecraft;

public class class_1381 extends class_1352 {
    public class_1381(class_1603 mob, double speed, int interval, float maxRange) {
    }

    @Override
    public boolean method_6264() { return false; }
}
