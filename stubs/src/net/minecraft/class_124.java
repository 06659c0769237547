// Stand-in for Minecraft 1.21.1's Formatting enum (class_124): the constants the mod uses.
package net.minecraft;

public enum class_124 {
    field_1054, // YELLOW
    field_1061, // RED
    field_1067, // BOLD
    field_1060  // GREEN
}
