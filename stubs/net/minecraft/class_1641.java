// Stand-in for Minecraft's ZombieVillagerEntity (class_1641): a zombified villager, acting as a plain zombie.
package net.minecraft;

public class class_1641 extends class_1642 {
    public class_1641(class_1937 world) {
        super(world);
    }
}
