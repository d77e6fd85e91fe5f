// Stand-in for Minecraft 1.21.1: ServerWorld. Ticks its entities, then fires END_WORLD_TICK;
// saves its persistent states and entities through their NBT methods for a new world to load.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public class class_3218 extends class_1937 implements class_5425 {
    private static final int VIEW_DISTANCE_CHUNKS = 8;
    private final class_26 states = new class_26();
    private final List<class_3222> players = new ArrayList<>();
    /** Host: particles spawned. */
    public int particles;

    public class_3218(class_5321<class_1937> key, long seed) { super(key, seed); }

    /** Host: a world loaded from a save. */
    public class_3218(class_5321<class_1937> key, long seed, Save save) {
        this(key, seed);
        states.saved.putAll(save.states());
        time = save.time();
        timeOfDay = save.timeOfDay();
        for (SavedEntity saved : save.entities()) {
            class_1297 entity = saved.type().method_5883(this);
            entity.method_5808(saved.x(), saved.y(), saved.z(), 0f, 0f);
            entity.setUuid(saved.uuid());
            entity.method_5749(saved.nbt());
            method_8649(entity);
        }
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 e : entities) if (e.method_5667().equals(uuid)) return e;
        return null;
    }

    public class_26 method_17983() { return states; }
    public List<class_3222> method_18456() { return players; }

    /**
     * Only adds count to particles and returns count; Minecraft sends the particles to nearby
     * players and returns how many players it sent them to.
     */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count,
                                                    double dx, double dy, double dz, double speed) {
        particles += count;
        return count;
    }

    /**
     * Counts a chunk as loaded only when some player stands within 8 chunks of it on both axes;
     * Minecraft asks its chunk manager instead.
     */
    @Override
    public boolean method_8393(int chunkX, int chunkZ) {
        for (class_3222 p : players) {
            class_2338 pos = p.method_24515();
            if (Math.abs((pos.method_10263() >> 4) - chunkX) <= VIEW_DISTANCE_CHUNKS
                    && Math.abs((pos.method_10260() >> 4) - chunkZ) <= VIEW_DISTANCE_CHUNKS) return true;
        }
        return false;
    }

    /** Host: a player standing on the ground at x, z. */
    public class_3222 addPlayer(double x, double z) {
        class_3222 player = new class_3222(this);
        player.method_5808(x, method_8624(class_2902.class_2903.field_13202, (int) Math.floor(x), (int) Math.floor(z)), z, 0f, 0f);
        players.add(player);
        method_8649(player);
        return player;
    }

    /** Host: one world tick. */
    public void tick() {
        time++;
        timeOfDay++;
        for (class_1297 e : List.copyOf(entities)) if (e.method_5805()) e.method_5773();
        entities.removeIf(e -> !e.method_5805());
        players.removeIf(p -> !p.method_5805());
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }

    /** Host: the entities in this world. */
    public List<class_1297> entities() { return List.copyOf(entities); }

    /** Host: saves states and every non-player entity. */
    public Save save() {
        List<SavedEntity> saved = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_1657) continue;
            class_2487 nbt = new class_2487();
            e.method_5652(nbt);
            saved.add(new SavedEntity(e.method_5864(), e.method_23317(), e.method_23318(), e.method_23321(), e.method_5667(), nbt));
        }
        return new Save(states.save(), time, timeOfDay, saved);
    }

    public record Save(Map<String, class_2487> states, long time, long timeOfDay, List<SavedEntity> entities) {}

    public record SavedEntity(class_1299<?> type, double x, double y, double z, UUID uuid, class_2487 nbt) {}
}
