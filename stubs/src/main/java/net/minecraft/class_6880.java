// Stand-in for Minecraft 1.21.1: RegistryEntry.
package net.minecraft;

public class class_6880<T> {}
