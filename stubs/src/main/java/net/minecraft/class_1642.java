// Stand-in for Minecraft 1.21.1: ZombieEntity.
package net.minecraft;

public class class_1642 extends class_1588 {
    public class_1642(class_1299<? extends class_1642> type, class_1937 world) { super(type, world); }

    /**
     * Only field_23717 is set here, while Minecraft's zombie builder adds several more attributes.
     */
    public static class_5132.class_5133 method_26940() {
        return new class_5132.class_5133().add(class_5134.field_23717, 35.0);
    }
}
