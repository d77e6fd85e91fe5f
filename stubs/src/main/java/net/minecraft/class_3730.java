// Stand-in for Minecraft 1.21.1: SpawnReason.
package net.minecraft;

public enum class_3730 { field_16459 }
