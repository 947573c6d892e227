// Stand-in for Minecraft's ZombifiedPiglinEntity (class_1590): a neutral zombie that only fights back.
package net.minecraft;

public class class_1590 extends class_1642 {
    public class_1590(class_1937 world) {
        super(world);
    }
}
