// Stand-in for Minecraft's HuskEntity (class_1576): a zombie of the desert, acting as a plain zombie.
package net.minecraft;

public class class_1576 extends class_1642 {
    public class_1576(class_1937 world) {
        super(world);
    }
}
