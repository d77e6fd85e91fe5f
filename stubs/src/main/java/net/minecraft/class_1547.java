// Stand-in for Minecraft 1.21.1: AbstractSkeletonEntity.
package net.minecraft;

public abstract class class_1547 extends class_1588 {
    protected class_1547(class_1299<? extends class_1547> type, class_1937 world) { super(type, world); }

    /**
     * Only field_23717 is set here, while Minecraft's builder adds more attributes.
     */
    public static class_5132.class_5133 method_26905() {
        return new class_5132.class_5133().add(class_5134.field_23717, 16.0);
    }
}
