// Stand-in for Minecraft's HostileEntity (class_1588): a path-aware monster.
package net.minecraft;

public class class_1588 extends class_1314 {
    public class_1588(class_1937 world) {
        super(world);
    }

    @Override
    public class_3419 method_5634() { return class_3419.field_15251; }
}
