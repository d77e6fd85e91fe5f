// Stand-in for Minecraft 1.21.1: EntityNavigation; moves its mob in a straight line to the destination.
package net.minecraft;

public class class_1408 {
    private static final double BLOCKS_PER_TICK = 0.25;
    private final class_1308 mob;
    private class_243 destination;
    private double speed;

    public class_1408(class_1308 mob) { this.mob = mob; }

    /**
     * Always returns true, while Minecraft's navigation returns false when no path is found.
     */
    public boolean method_6337(double x, double y, double z, double speed) {
        this.destination = new class_243(x, y, z);
        this.speed = speed;
        return true;
    }

    public boolean method_6335(class_1297 entity, double speed) {
        return method_6337(entity.method_23317(), entity.method_23318(), entity.method_23321(), speed);
    }

    public boolean method_6357() { return destination == null; }

    public void method_6340() { destination = null; }

    /** Host: one step towards the destination. */
    public void tick() {
        if (destination == null) return;
        class_243 pos = mob.method_19538();
        // Each step is 0.25 times speed, ignoring blocks and the mob's speed attribute.
        double distance = pos.method_1022(destination), step = BLOCKS_PER_TICK * speed;
        class_243 next = distance <= step ? destination
                : pos.method_1019(new class_243(destination.field_1352 - pos.field_1352,
                        destination.field_1351 - pos.field_1351, destination.field_1350 - pos.field_1350)
                        .method_1021(step / distance));
        mob.method_5808(next.field_1352, next.field_1351, next.field_1350, 0f, 0f);
        if (next == destination) destination = null;
    }
}
