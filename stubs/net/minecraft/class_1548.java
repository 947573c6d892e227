// Stand-in for Minecraft's CreeperEntity (class_1548): walks up to players, lights its fuse and explodes.
package net.minecraft;

import java.util.EnumSet;

public class class_1548 extends class_1588 {
    private int field_7229;
    private int field_7227;
    private int field_7228 = 30;
    private int field_7225 = 3;
    private int fuseSpeed = -1;
    private boolean ignited;

    public class_1548(class_1937 world) {
        super(world);
        width = 0.6f;
        height = 1.7f;
    }

    @Override
    protected void initAttributes() {
        setBase(class_5134.field_23719, 0.25);
    }

    @Override
    protected void method_5959() {
        // Unlike Minecraft, no swim, flee-cat, wander or look goals are registered.
        field_6201.method_6277(2, new IgniteGoal(this));
        field_6201.method_6277(4, new class_1366(this, 1.0, false));
        field_6185.method_6277(1, new class_1400<>(this, class_1657.class, true));
        field_6185.method_6277(2, new class_1399(this));
    }

    public int method_7007() { return fuseSpeed; }
    public void method_7005(int speed) { fuseSpeed = speed; }
    public boolean method_7000() { return ignited; }
    public void method_7004() { ignited = true; }
    public int getFuse() { return field_7227; }

    public float method_7003(float delta) {
        return (field_7229 + (field_7227 - field_7229) * delta) / (field_7228 - 2);
    }

    @Override
    public void method_5773() {
        if (method_5805()) {
            field_7229 = field_7227;
            if (method_7000()) method_7005(1);
            int i = method_7007();
            if (i > 0 && field_7227 == 0) {
                world.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_15057,
                        class_3419.field_15251, 1.0f, 0.5f);
            }
            field_7227 += i;
            if (field_7227 < 0) field_7227 = 0;
            if (field_7227 >= field_7228) {
                field_7227 = field_7228;
                method_7006();
            }
        }
        super.method_5773();
    }

    /** Explodes with power 3 as a mob explosion, then is discarded. */
    protected void method_7006() {
        // Unlike Minecraft, the power is not doubled for a charged creeper, and no lingering cloud
        // of the creeper's potion effects is spawned.
        if (!world.method_8608()) {
            class_3218 serverWorld = (class_3218) world;
            serverWorld.method_8437(this, method_23317(), method_23318(), method_23321(),
                    field_7225, class_1937.class_7867.MOB);
            method_31472();
        }
    }

    /** Fuse goal: counts up while the target is within 7 blocks and seen, down otherwise. */
    static class IgniteGoal extends class_1352 {
        private final class_1548 creeper;
        private class_1309 target;

        IgniteGoal(class_1548 creeper) {
            this.creeper = creeper;
            method_6265(EnumSet.of(class_4134.field_18405));
        }

        @Override
        public boolean method_6264() {
            class_1309 t = creeper.method_5968();
            return creeper.method_7007() > 0 || t != null && creeper.method_5858(t) < 9.0;
        }

        @Override
        public void method_6269() {
            creeper.method_5942().method_6340();
            target = creeper.method_5968();
        }

        @Override
        public void method_6270() { target = null; }

        @Override
        public boolean method_38846() { return true; }

        @Override
        public void method_6268() {
            if (target == null || creeper.method_5858(target) > 49.0 || !creeper.method_6057(target)) creeper.method_7005(-1);
            else creeper.method_7005(1);
        }
    }
}
