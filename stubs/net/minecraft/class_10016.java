// Stand-in for Minecraft's EndermanEntityRenderState (class_10016).
package net.minecraft;

public class class_10016 extends class_10034 {
}
