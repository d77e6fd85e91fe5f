// Stand-in for Minecraft 1.21.1: MobEntity, with a goal selector and straight-line navigation.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    protected class_1355 field_6201 = new class_1355();
    protected class_1355 field_6185 = new class_1355();
    private final class_1408 navigation = new class_1408(this);
    private class_1309 target;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }

    public void method_5980(class_1309 target) { this.target = target; }
    public class_1408 method_5942() { return navigation; }

    /**
     * Returns the data unchanged, while Minecraft's mob also rolls follow range and handedness
     * here.
     */
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 data) {
        return data;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        field_6185.tick();
        field_6201.tick();
        navigation.tick();
    }

    @Override
    public void method_5652(class_2487 nbt) { super.method_5652(nbt); }

    @Override
    public void method_5749(class_2487 nbt) { super.method_5749(nbt); }

    /** Host: the target last set. */
    public class_1309 getTarget() { return target; }

    /** Host: the goals of the goal selector. */
    public class_1355 goalSelector() { return field_6201; }
}
