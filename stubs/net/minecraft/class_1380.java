// Stand-in for Minecraft's BowAttackGoal (class_1380): hold range from the target and shoot arrows at intervals.
package net.minecraft;

import java.util.EnumSet;

public class class_1380<T extends class_1588 & class_1603> extends class_1352 {
    private final T actor;
    private final double speed;
    private int attackInterval;
    private final float squaredRange;
    private int cooldown = -1, targetSeeingTicker, drawTicks = -1;

    public class_1380(T actor, double speed, int attackInterval, float range) {
        this.actor = actor;
        this.speed = speed;
        this.attackInterval = attackInterval;
        this.squaredRange = range * range;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    public void method_6305(int interval) { attackInterval = interval; }

    @Override
    public boolean method_6264() {
        class_1309 t = actor.method_5968();
        return t != null && t.method_5805();
    }

    @Override
    public void method_6269() { actor.method_19540(true); }

    @Override
    public void method_6270() {
        actor.method_19540(false);
        targetSeeingTicker = 0;
        cooldown = -1;
        drawTicks = -1;
    }

    @Override
    public boolean method_38846() { return true; }

    @Override
    public void method_6268() {
        class_1309 t = actor.method_5968();
        if (t == null) return;
        double d = actor.method_5858(t);
        boolean sees = actor.method_6057(t);
        targetSeeingTicker = sees ? Math.max(1, targetSeeingTicker + 1) : Math.min(-1, targetSeeingTicker - 1);
        if (d <= squaredRange && targetSeeingTicker >= 20) actor.method_5942().method_6340();
        else actor.method_5942().method_6335(t, speed);
        actor.method_5951(t, 30f, 30f);
        actor.method_5988().method_6226(t, 30f, 30f);
        if (drawTicks >= 0) {
            if (!sees && targetSeeingTicker < -60) {
                drawTicks = -1;
            } else if (sees && ++drawTicks >= 20) {
                actor.method_7105(t, 1.0f);
                drawTicks = -1;
                cooldown = attackInterval;
            }
        } else if (--cooldown <= 0 && targetSeeingTicker >= -60) {
            drawTicks = 0;
        }
    }
}
