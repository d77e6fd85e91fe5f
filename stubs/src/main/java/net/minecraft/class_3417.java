// Stand-in for Minecraft 1.21.1: SoundEvents.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14879 = new class_3414();
}
