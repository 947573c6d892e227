// Stand-in for Minecraft's TameableEntity (class_1321): a mob that can be tamed.
package net.minecraft;

public class class_1321 extends class_1314 {
    private boolean tamed;

    public class_1321(class_1937 world) {
        super(world);
    }

    public boolean method_6181() { return tamed; }
    public void setTamed(boolean tamed) { this.tamed = tamed; }
}
