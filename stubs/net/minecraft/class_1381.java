// Stand-in for Minecraft's ProjectileAttackGoal (class_1381): keep the target in sight and range and shoot at intervals.
package net.minecraft;

import java.util.EnumSet;

public class class_1381 extends class_1352 {
    private final class_1308 mob;
    private final class_1603 owner;
    private final double speed;
    private final int minInterval, maxInterval;
    private final float maxRange;
    private class_1309 target;
    private int updateCountdownTicks = -1, seenTargetTicks;

    public class_1381(class_1603 mob, double speed, int interval, float maxRange) {
        this(mob, speed, interval, interval, maxRange);
    }

    public class_1381(class_1603 mob, double speed, int minInterval, int maxInterval, float maxRange) {
        this.owner = mob;
        this.mob = (class_1308) mob;
        this.speed = speed;
        this.minInterval = minInterval;
        this.maxInterval = maxInterval;
        this.maxRange = maxRange;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        class_1309 t = mob.method_5968();
        if (t == null || !t.method_5805()) return false;
        target = t;
        return true;
    }

    @Override
    public boolean method_6266() {
        return method_6264() || target.method_5805() && !mob.method_5942().method_6357();
    }

    @Override
    public void method_6270() {
        target = null;
        seenTargetTicks = 0;
        updateCountdownTicks = -1;
    }

    @Override
    public boolean method_38846() { return true; }

    @Override
    public void method_6268() {
        double d = mob.method_5858(target);
        boolean sees = mob.method_6057(target);
        seenTargetTicks = sees ? seenTargetTicks + 1 : 0;
        if (d <= maxRange * maxRange && seenTargetTicks >= 5) mob.method_5942().method_6340();
        else mob.method_5942().method_6335(target, speed);
        mob.method_5988().method_6226(target, 30f, 30f);
        if (--updateCountdownTicks == 0) {
            if (!sees) return;
            float f = (float) Math.sqrt(d) / maxRange;
            owner.method_7105(target, Math.max(0.1f, Math.min(1f, f)));
            updateCountdownTicks = (int) Math.floor(f * (maxInterval - minInterval) + minInterval);
        } else if (updateCountdownTicks < 0) {
            updateCountdownTicks = (int) Math.floor(Math.sqrt(d) / maxRange * (maxInterval - minInterval) + minInterval);
        }
    }
}
