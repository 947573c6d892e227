// Stand-in for Minecraft's ActiveTargetGoal (class_1400): target the closest visible entity of a class in follow range.
package net.minecraft;

import java.util.EnumSet;
import java.util.function.Predicate;

public class class_1400<T extends class_1309> extends class_1352 {
    protected final class_1308 field_6660;
    private final Class<T> targetClass;
    private final boolean checkVisibility;
    private final int reciprocalChance;
    private final Predicate<class_1309> predicate;
    private int unseenTicks;

    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility) {
        this(mob, targetClass, 10, checkVisibility, e -> true);
    }

    public class_1400(class_1308 mob, Class<T> targetClass, int reciprocalChance, boolean checkVisibility,
                      Predicate<class_1309> predicate) {
        this.field_6660 = mob;
        this.targetClass = targetClass;
        this.reciprocalChance = method_38848(reciprocalChance);
        this.checkVisibility = checkVisibility;
        this.predicate = predicate;
        method_6265(EnumSet.of(class_4134.field_18408));
    }

    protected boolean valid(class_1309 e) {
        return e != field_6660 && e.method_5805() && !(e instanceof class_1657 p && (p.method_7325() || p.method_68878()))
                && predicate.test(e);
    }

    protected T findClosest() {
        double range = field_6660.method_45325(class_5134.field_23717);
        T best = null;
        double bestD = range * range;
        // The box grows by the follow range on every axis, where Minecraft grows it by only 4
        // blocks vertically and also shortens the range for sneaking or invisible targets.
        for (T e : field_6660.method_73183().method_8390(targetClass, field_6660.method_5829().method_1014(range), this::valid)) {
            double d = field_6660.method_5858(e);
            if (d <= bestD && (!checkVisibility || field_6660.method_6057(e))) {
                bestD = d;
                best = e;
            }
        }
        return best;
    }

    @Override
    public boolean method_6264() {
        if (reciprocalChance > 0 && field_6660.method_59922().method_43048(reciprocalChance) != 0) return false;
        return findClosest() != null;
    }

    @Override
    public void method_6269() {
        field_6660.method_5980(findClosest());
        unseenTicks = 0;
    }

    @Override
    public boolean method_6266() {
        class_1309 t = field_6660.method_5968();
        // A target on the mob's own scoreboard team never ends this goal here, unlike Minecraft's
        // version.
        if (t == null || !valid(t)) return false;
        double range = field_6660.method_45325(class_5134.field_23717);
        if (field_6660.method_5858(t) > range * range) return false;
        if (checkVisibility) {
            unseenTicks = field_6660.method_6057(t) ? 0 : unseenTicks + 1;
            if (unseenTicks > method_38848(60)) return false;
        }
        return true;
    }

    @Override
    public void method_6270() {
        field_6660.method_5980(null);
    }
}
