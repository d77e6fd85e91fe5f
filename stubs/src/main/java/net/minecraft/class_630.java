// Stand-in for Minecraft 1.21.1: ModelPart.
package net.minecraft;

public class class_630 {}
