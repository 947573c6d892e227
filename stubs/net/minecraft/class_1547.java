// Stand-in for Minecraft's AbstractSkeletonEntity (class_1547): a bow mob with a bow goal and a melee goal that shoots arrows.
package net.minecraft;

public abstract class class_1547 extends class_1588 implements class_1603 {
    public class_1547(class_1937 world) {
        super(world);
        width = 0.6f;
        height = 1.99f;
    }

    @Override
    protected void initAttributes() {
        setBase(class_5134.field_23719, 0.25);
    }

    @Override
    protected void method_5959() {
        field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
        field_6185.method_6277(1, new class_1399(this));
        field_6201.method_6277(4, new class_1380<>(this, 1.0, 20, 15.0f));
        field_6201.method_6277(4, new class_1366(this, 1.2, false));
    }

    /** Fires an arrow at the target, arcing up with the distance. */
    @Override
    public void method_7105(class_1309 target, float pullProgress) {
        class_1665 arrow = new class_1665(world, this, method_6047());
        double dx = target.method_23317() - method_23317();
        double dy = target.method_23323(0.3333333333333333) - arrow.method_23318();
        double dz = target.method_23321() - method_23321();
        double h = Math.sqrt(dx * dx + dz * dz);
        arrow.method_7485(dx, dy + h * 0.2, dz, 1.6f, 14 - world.method_8407().ordinal() * 4);
        world.method_8649(arrow);
    }
}
