// Stand-in for Minecraft's DrownedEntity (class_1551): a zombie that does not drown and swims toward its move target.
package net.minecraft;

public class class_1551 extends class_1642 {
    public class_1551(class_1937 world) {
        super(world);
    }

    @Override
    protected boolean canDrown() { return false; }

    /** In water, while its move control drives it at a target, steers its velocity toward the move target in 3D. */
    @Override
    public void method_6091(class_243 input) {
        if (method_5799() && method_5968() != null && field_6250 > 0) {
            class_1335 mc = method_5962();
            double dx = mc.method_6236() - method_23317(), dy = mc.method_6235() - method_23318(), dz = mc.method_6237() - method_23321();
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len > 1.0E-3 && method_6029() > 0) {
                double s = method_6029() * 0.1;
                method_5762(dx / len * s, dy / len * s, dz / len * s);
            }
            move(method_18798());
            method_18799(method_18798().method_1021(0.9));
            return;
        }
        super.method_6091(input);
    }
}
