// Stand-in for Minecraft 1.21.1: DataFixTypes.
package net.minecraft;

public enum class_4284 {}
