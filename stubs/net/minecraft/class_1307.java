// Stand-in for Minecraft's FlyingEntity (class_1307): a mob without gravity that drifts by its velocity.
package net.minecraft;

public class class_1307 extends class_1308 {
    public class_1307(class_1937 world) {
        super(world);
    }

    @Override
    public void method_6091(class_243 input) {
        updateVelocity(0.02f, input);
        move(method_18798());
        method_18799(method_18798().method_1021(method_5799() ? 0.8 : 0.91));
    }

    @Override
    protected void onLanding(double fallDistance) {
    }
}
