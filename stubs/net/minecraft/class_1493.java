// Stand-in for Minecraft's WolfEntity (class_1493): a tameable wolf that pounces and bites what it targets.
package net.minecraft;

public class class_1493 extends class_1321 {
    public class_1493(class_1937 world) {
        super(world);
        width = 0.6f;
        height = 0.85f;
    }

    @Override
    protected void initAttributes() {
        setBase(class_5134.field_23716, 8.0);
        setBase(class_5134.field_23719, 0.3);
        setBase(class_5134.field_23721, 4.0);
    }

    @Override
    protected void method_5959() {
        // Unlike Minecraft's wolf, which also sits and follows its owner, only pounce, melee and
        // revenge goals are registered.
        field_6201.method_6277(4, new class_1359(this, 0.4f));
        field_6201.method_6277(5, new class_1366(this, 1.0, true));
        field_6185.method_6277(3, new class_1399(this));
    }

    @Override
    public void setTamed(boolean tamed) {
        super.setTamed(tamed);
        setBase(class_5134.field_23716, tamed ? 40.0 : 8.0);
        method_6033(method_6032());
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return super.method_64397(world, source, amount);
    }
}
