// Stand-in for Minecraft's MeleeAttackGoal (class_1366): chase the target and hit it when in reach.
package net.minecraft;

import java.util.EnumSet;

public class class_1366 extends class_1352 {
    protected final class_1314 field_6503;
    private final double speed;
    private final boolean pauseWhenMobIdle;
    private int updateCountdownTicks, cooldown;

    public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
        this.field_6503 = mob;
        this.speed = speed;
        this.pauseWhenMobIdle = pauseWhenMobIdle;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    private static boolean attackable(class_1309 t) {
        return t != null && t.method_5805() && !(t instanceof class_1657 p && (p.method_7325() || p.method_68878()));
    }

    @Override
    public boolean method_6264() {
        class_1309 t = field_6503.method_5968();
        return attackable(t) && (field_6503.isInAttackRange(t)
                || field_6503.method_5942().method_6349(t, 0) != null);
    }

    @Override
    public boolean method_6266() {
        class_1309 t = field_6503.method_5968();
        if (!attackable(t)) return false;
        // Minecraft's version stops once navigation is idle when pauseWhenMobIdle is false, and
        // checks the position-target range when it is true; this stub keeps going in the first
        // case.
        return !pauseWhenMobIdle || !field_6503.method_5942().method_6357()
                || field_6503.method_5858(t) < 16.0 * 16.0;
    }

    @Override
    public void method_6269() {
        field_6503.method_5942().method_6335(field_6503.method_5968(), speed);
        field_6503.method_19540(true);
        updateCountdownTicks = 0;
        cooldown = 0;
    }

    @Override
    public void method_6270() {
        if (!attackable(field_6503.method_5968())) field_6503.method_5980(null);
        field_6503.method_19540(false);
        field_6503.method_5942().method_6340();
    }

    @Override
    public boolean method_38846() { return true; }

    @Override
    public void method_6268() {
        class_1309 t = field_6503.method_5968();
        if (t == null) return;
        field_6503.method_5988().method_6226(t, 30f, 30f);
        if (--updateCountdownTicks <= 0) {
            updateCountdownTicks = 4 + field_6503.method_59922().method_43048(7);
            if (!field_6503.method_5942().method_6335(t, speed)) updateCountdownTicks += 15;
        }
        cooldown = Math.max(cooldown - 1, 0);
        if (cooldown <= 0 && field_6503.isInAttackRange(t) && field_6503.method_6057(t)
                && field_6503.method_73183() instanceof class_3218 world) {
            cooldown = 20;
            field_6503.method_6104(class_1268.field_5808);
            field_6503.method_6121(world, t);
        }
    }
}
