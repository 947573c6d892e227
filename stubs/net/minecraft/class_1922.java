// Stand-in for Minecraft's BlockView (class_1922): the type block-state queries take; the world implements it.
package net.minecraft;

public interface class_1922 {
}
