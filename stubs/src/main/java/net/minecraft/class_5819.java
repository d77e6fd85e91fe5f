// Stand-in for Minecraft 1.21.1: Random, seeded.
package net.minecraft;

import java.util.Random;

public class class_5819 {
    private final Random random;

    public class_5819(long seed) { random = new Random(seed); }

    public int method_39332(int min, int max) { return min + random.nextInt(max - min + 1); }
    public int method_43048(int bound) { return random.nextInt(bound); }
    public float method_43057() { return random.nextFloat(); }
    public double method_43058() { return random.nextDouble(); }
}
