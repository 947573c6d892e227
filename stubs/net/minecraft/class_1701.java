// Stand-in for Minecraft's TntMinecartEntity (class_1701): a cart that, once primed, explodes after its fuse.
package net.minecraft;

public class class_1701 extends class_1297 {
    private int fuseTicks = -1;

    public class_1701(class_1937 world) {
        super(world);
        width = 0.98f;
        height = 0.7f;
    }

    public void method_47305() { if (fuseTicks < 0) fuseTicks = 80; }

    @Override
    public void method_5773() {
        super.method_5773();
        tickPhysics(0.04, 0.95);
        if (fuseTicks > 0 && --fuseTicks == 0) {
            method_31472();
            if (world instanceof class_3218 sw) {
                // The power is fixed at 4; Minecraft adds a bonus that grows with the cart's
                // speed.
                sw.method_8437(this, method_23317(), method_23318(), method_23321(), 4.0f, class_1937.class_7867.TNT);
            }
        }
    }
}
