// Stand-in for Minecraft 1.21.1: ParticleTypes.
package net.minecraft;

public final class class_2398 {
    public static final class_2394 field_11214 = new class_2394() {};
}
