// Stand-in for Minecraft's Difficulty (class_1267), in the game's order.
package net.minecraft;

public enum class_1267 {
    field_5801, // PEACEFUL
    field_5805, // EASY
    field_5802, // NORMAL
    field_5807  // HARD
}
