// Stand-in for Minecraft 1.21.1: World. Flat ground (solid below groundLevel, air above) with blocks
// that can be set, a clock, a seeded random, and entities that tick.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>("overworld");

    private final class_5321<class_1937> key;
    private final class_5819 random;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    /** Host: world state that a player or a test sets. */
    public class_1267 difficulty = class_1267.field_5802;
    public long time, timeOfDay;
    public int groundLevel = 64, sounds;

    protected class_1937(class_5321<class_1937> key, long seed) {
        this.key = key;
        this.random = new class_5819(seed);
    }

    public boolean method_8608() { return false; }
    public long method_8510() { return time; }
    public long method_8532() { return timeOfDay; }
    public class_5819 method_8409() { return random; }
    public class_1267 method_8407() { return difficulty; }
    public class_5321<class_1937> method_27983() { return key; }
    /**
     * Returns a blank difficulty, while Minecraft's depends on time, moon phase and the chunk.
     */
    public class_1266 method_8404(class_2338 pos) { return new class_1266(); }

    /**
     * Matches on the entity's position inside the box, while Minecraft matches entities whose
     * bounding box intersects it.
     */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities)
            if (type.isInstance(e) && box.contains(e.method_19538()) && predicate.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    public boolean method_8649(class_1297 entity) { return entities.add(entity); }

    public abstract boolean method_8393(int chunkX, int chunkZ);

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, pos.method_10264() < groundLevel ? class_2680.STONE : class_2680.AIR);
    }

    public class_3610 method_8316(class_2338 pos) { return new class_3610(method_8320(pos) != class_2680.WATER); }

    public boolean method_22347(class_2338 pos) { return method_8320(pos).method_26215(); }

    /**
     * The heightmap type is ignored, while Minecraft reads the chosen heightmap.
     */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        int y = groundLevel;
        for (class_2338 pos : blocks.keySet())
            if (pos.method_10263() == x && pos.method_10260() == z) y = Math.max(y, pos.method_10264() + 1);
        while (method_22347(new class_2338(x, y - 1, z))) y--;
        return y;
    }

    /**
     * Only counts calls, while Minecraft plays the sound to nearby players.
     */
    public void method_8396(class_1657 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        sounds++;
    }

    /** Host: places a block. */
    public void setBlock(class_2338 pos, class_2680 state) { blocks.put(pos, state); }
}
