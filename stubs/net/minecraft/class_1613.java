// Stand-in for Minecraft's SkeletonEntity (class_1613): the plain skeleton.
package net.minecraft;

public class class_1613 extends class_1547 {
    public class_1613(class_1937 world) {
        super(world);
    }
}
