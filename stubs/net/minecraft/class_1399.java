// Stand-in for Minecraft's RevengeGoal (class_1399): target whatever last attacked the mob.
package net.minecraft;

import java.util.EnumSet;

public class class_1399 extends class_1352 {
    private final class_1308 mob;
    private int lastSeenAttackTime;

    public class_1399(class_1308 mob) {
        this.mob = mob;
        method_6265(EnumSet.of(class_4134.field_18408));
    }

    private static boolean valid(class_1309 e) {
        return e != null && e.method_5805() && !(e instanceof class_1657 p && (p.method_7325() || p.method_68878()));
    }

    @Override
    public boolean method_6264() {
        // The universal-anger game rule is never checked here; in Minecraft, that rule stops this
        // goal from starting when a player is the attacker.
        return mob.method_6117() != lastSeenAttackTime && valid(mob.method_6065());
    }

    @Override
    public void method_6269() {
        mob.method_5980(mob.method_6065());
        lastSeenAttackTime = mob.method_6117();
    }

    @Override
    public boolean method_6266() {
        class_1309 t = mob.method_5968();
        double range = mob.method_45325(class_5134.field_23717);
        return valid(t) && mob.method_5858(t) <= range * range;
    }

    @Override
    public void method_6270() {
        mob.method_5980(null);
    }
}
