// Stand-in for Minecraft's EquipmentSlot (class_1304): the hand slots.
package net.minecraft;

public enum class_1304 {
    field_6173, // MAINHAND
    field_6171  // OFFHAND
}
