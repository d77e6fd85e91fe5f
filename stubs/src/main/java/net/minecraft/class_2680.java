// Stand-in for Minecraft 1.21.1: BlockState; the world knows air, stone and water.
package net.minecraft;

public class class_2680 {
    public static final class_2680 AIR = new class_2680(true), STONE = new class_2680(false), WATER = new class_2680(false);
    private final boolean air;

    private class_2680(boolean air) { this.air = air; }

    public boolean method_26215() { return air; }
}
