// Stand-in for Minecraft 1.21.1: EntityAttributes.
package net.minecraft;

public final class class_5134 {
    public static final class_6880<class_1320> field_23717 = new class_6880<>();
}
