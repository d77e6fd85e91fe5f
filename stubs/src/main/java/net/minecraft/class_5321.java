// Stand-in for Minecraft 1.21.1: RegistryKey.
package net.minecraft;

public record class_5321<T>(String name) {}
