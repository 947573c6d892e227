// Stand-in for Minecraft's SpiderEntity (class_1628): a wide, low mob that pounces, bites and climbs walls it bumps into.
package net.minecraft;

public class class_1628 extends class_1588 {
    private boolean climbingWall;

    public class_1628(class_1937 world) {
        super(world);
        width = 1.4f;
        height = 0.9f;
    }

    @Override
    protected void initAttributes() {
        setBase(class_5134.field_23716, 16.0);
        setBase(class_5134.field_23719, 0.3);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(3, new class_1359(this, 0.4f));
        field_6201.method_6277(4, new class_1366(this, 1.0, true));
        // Unlike Minecraft, whose spider gives up player targets in bright light, this target goal
        // hunts in any light.
        field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
        field_6185.method_6277(1, new class_1399(this));
    }

    @Override
    public float method_18381() { return 0.65f; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!world.method_8608()) method_7167(field_5976);
    }

    @Override
    public boolean method_6101() { return method_7168(); }

    public boolean method_7168() { return climbingWall; }
    public void method_7167(boolean climbing) { climbingWall = climbing; }
}
