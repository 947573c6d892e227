// Stand-in for Minecraft's BowAttackGoal (class_1380): the skeleton's bow goal, removed by the mod's mixin as it is added, so it never runs.
package net.minecraft;

public class class_1380<T extends class_1588 & class_1603> extends class_1352 {
    public class_1380(T actor, double speed, int attackInterval, float range) {
    }

    @Override
    public boolean method_6264() { return false; }
}
