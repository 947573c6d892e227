// Stand-in for Minecraft's ZombifiedPiglinEntity (class_1590): a neutral zombie that only fights back.
package net.minecraft;

public class class_1590 extends class_1642 {
    public class_1590(class_1937 world) {
        super(world);
    }

    @Override
    protected void initAttributes() {
        super.initAttributes();
        setBase(class_5134.field_23721, 5.0);
    }

    @Override
    protected void initCustomGoals() {
        field_6201.method_6277(2, new class_1366(this, 1.0, false));
        field_6185.method_6277(1, new class_1399(this));
    }
}
