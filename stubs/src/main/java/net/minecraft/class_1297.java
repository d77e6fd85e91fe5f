// Stand-in for Minecraft 1.21.1: Entity.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private static int nextId;

    private final class_1299<?> type;
    private final class_1937 world;
    private final int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private boolean removed;
    public int field_6012;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public boolean method_5805() { return !removed; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public UUID method_5667() { return uuid; }
    public int method_5628() { return id; }
    public class_1937 method_37908() { return world; }
    /**
     * Every entity gets the same 0.6 by 1.8 box here, while Minecraft sizes it from the type.
     */
    public class_238 method_5829() { return class_238.method_30048(new class_243(x, y + 0.9, z), 0.6, 1.8, 0.6); }
    public float method_5739(class_1297 other) { return (float) method_19538().method_1022(other.method_19538()); }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public void method_31472() { removed = true; }
    public class_1299<?> method_5864() { return type; }

    /**
     * Yaw and pitch are ignored, while Minecraft's entity stores them.
     */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_5773() { field_6012++; }
    public void method_5652(class_2487 nbt) {}
    public void method_5749(class_2487 nbt) {}

    /** Host: a loaded entity keeps the uuid it was saved with. */
    public void setUuid(UUID uuid) { this.uuid = uuid; }
}
