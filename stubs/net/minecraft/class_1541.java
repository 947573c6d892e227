// Stand-in for Minecraft's TntEntity (class_1541): primed TNT that falls and explodes when its fuse runs out.
package net.minecraft;

public class class_1541 extends class_1297 {
    private int fuse = 80;

    public class_1541(class_1937 world) {
        super(world);
        width = 0.98f;
        height = 0.98f;
    }

    /**
     * Unlike Minecraft, the igniter is ignored and the TNT gets no initial random push.
     */
    public class_1541(class_1937 world, double x, double y, double z, class_1309 igniter) {
        this(world);
        method_5808(x, y, z, 0f, 0f);
    }

    public void method_6967(int fuse) { this.fuse = fuse; }

    @Override
    public void method_5773() {
        super.method_5773();
        tickPhysics(0.04, 0.98);
        if (--fuse <= 0) {
            method_31472();
            if (world instanceof class_3218 sw) {
                sw.method_8437(this, method_23317(), method_23323(0.0625), method_23321(), 4.0f, class_1937.class_7867.TNT);
            }
        }
    }
}
