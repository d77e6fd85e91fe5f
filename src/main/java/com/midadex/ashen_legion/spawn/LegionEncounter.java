package com.midadex.ashen_legion.spawn;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_2960;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

/**
 * Describes a single type of undead army that can spawn in the world.
 *
 * <p>Define encounters two ways:
 * <ol>
 *   <li>Via {@link Builder} and {@link LegionSpawner#register} in your mod's entrypoint — built-in encounters.</li>
 *   <li>As a JSON file in {@code data/<namespace>/legion_encounter/<name>.json} in any datapack.
 *       The file is picked up automatically on every {@code /reload}.</li>
 * </ol>
 *
 * <h3>Datapack JSON format</h3>
 * <pre>
 * {
 *   "min_size": 4,
 *   "max_size": 8,
 *   "weight": 8,
 *   "mobs": [
 *     { "type": "ashen-legion:skeletal_footman",   "weight": 6 },
 *     { "type": "ashen-legion:skeletal_swordsman", "weight": 4 },
 *     { "type": "ashen-legion:rotwood_archer",     "weight": 2 }
 *   ]
 * }
 * </pre>
 * <p>The encounter ID is derived from the file path:
 * {@code data/ashen-legion/legion_encounter/tower_defense.json} → {@code "ashen-legion:tower_defense"}.
 *
 * <h3>Programmatic registration example</h3>
 * <pre>
 * LegionSpawner.register(
 *     LegionEncounter.builder("ashen-legion:my_horde")
 *         .mob(ModEntities.PALADIN,           6)
 *         .mob(ModEntities.SKELETAL_FOOTMAN, 10)
 *         .mob(ModEntities.ROTWOOD_ARCHER,    4)
 *         .size(8, 12)
 *         .weight(10)   // 10x more likely to be chosen than the default of 1
 *         .build()
 * );
 * </pre>
 */
public class LegionEncounter {

    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------

    private final String id;

    /**
     * Immutable copy whose order matters: rollMobType walks it front to back, so the last entry is
     * also its fallback.
     */
    private final List<MobTypeEntry> entries;
    /** Pre-computed total weight for fast weighted sampling. */
    private final int totalWeight;
    /**
     * The codec's validate and Builder.size both keep 0 < minSize <= maxSize. rollSize depends on
     * this to get a positive bound.
     */
    private final int minSize;
    private final int maxSize;
    /** How likely this encounter is to be chosen relative to others when a spawn fires. */
    private final int spawnWeight;

    // -------------------------------------------------------------------------
    // Codec — used for datapack JSON loading
    // -------------------------------------------------------------------------

    static final Codec<LegionEncounter> CODEC = RecordCodecBuilder.<LegionEncounter>create(instance -> instance.group(
            MobTypeEntry.CODEC.listOf().fieldOf("mobs").forGetter(e -> e.entries),
            Codec.INT.fieldOf("min_size").forGetter(LegionEncounter::getMinSize),
            Codec.INT.fieldOf("max_size").forGetter(LegionEncounter::getMaxSize),
            Codec.INT.optionalFieldOf("weight", 1).forGetter(LegionEncounter::getSpawnWeight)
    ).apply(instance, (mobs, min, max, weight) ->
            new LegionEncounter("", mobs, min, max, weight)
    )).validate(e -> !e.entries.isEmpty() && e.entries.stream().allMatch(m -> m.weight() > 0)
            && e.minSize > 0 && e.maxSize >= e.minSize
            ? DataResult.success(e)
            : DataResult.error(() -> "Needs mobs with positive weights and 0 < min_size <= max_size"));

    /** Returns a copy with the given id — used by {@link LegionEncounterLoader} to assign the path-derived id. */
    LegionEncounter withId(String id) {
        // The codec builds encounters before the file path is known. The loader supplies the real
        // id through this copy.
        return new LegionEncounter(id, entries, minSize, maxSize, spawnWeight);
    }

    // -------------------------------------------------------------------------
    // Constructor (use Builder instead)
    // -------------------------------------------------------------------------

    private LegionEncounter(String id, List<MobTypeEntry> entries, int minSize, int maxSize, int spawnWeight) {
        this.id          = id;
        // The copy is immutable, so getEntries can hand it out directly. A Builder that keeps
        // adding mobs after build cannot change an already built encounter.
        this.entries     = List.copyOf(entries);
        this.minSize     = minSize;
        this.maxSize     = maxSize;
        // The clamp keeps every spawn weight at least 1, even for "weight": 0 or a negative value
        // in JSON. onNightStart relies on a positive sum.
        this.spawnWeight = Math.max(1, spawnWeight);
        int w = 0;
        for (MobTypeEntry e : entries) w += e.weight();
        this.totalWeight = w;
    }

    // -------------------------------------------------------------------------
    // Sampling
    // -------------------------------------------------------------------------

    /** Samples one mob type according to the configured weights. */
    public class_1299<? extends class_1308> rollMobType(class_5819 random) {
        // The roll is in [1, totalWeight] inclusive, and the first entry that takes it to zero or
        // below wins. With weights 6, 4 and 2 (total 12), rolls 1–6 pick the first, 7–10 the
        // second and 11–12 the third. This needs totalWeight >= 1, which both creation paths
        // ensure.
        int roll = random.method_39332(1, totalWeight);
        for (MobTypeEntry entry : entries) {
            roll -= entry.weight();
            if (roll <= 0) return entry.type();
        }
        // Not reached when weights are positive and sum to totalWeight. It only satisfies the
        // return.
        return entries.get(entries.size() - 1).type();
    }

    /** Samples a total unit count between minSize and maxSize inclusive. */
    public int rollSize(class_5819 random) {
        // The bound is exclusive, so +1 makes maxSize reachable. For a 4..8 range the result is 4
        // plus 0..4.
        return minSize + random.method_43048(maxSize - minSize + 1);
    }

    // -------------------------------------------------------------------------
    // Getters
    // -------------------------------------------------------------------------

    public String getId() { return id; }
    public int getMinSize() { return minSize; }
    public int getMaxSize() { return maxSize; }
    public int getSpawnWeight() { return spawnWeight; }
    public List<MobTypeEntry> getEntries() { return entries; }

    // -------------------------------------------------------------------------
    // Builder
    // -------------------------------------------------------------------------

    /** Creates a builder. The {@code id} is used as the encounter's identifier. */
    public static Builder builder(String id) {
        return new Builder(id);
    }

    /** A (mob type, weight) pair used in an encounter. */
    public record MobTypeEntry(class_1299<? extends class_1308> type, int weight) {

        /**
         * This decodes the "type" string. Only a null registry lookup turns into a parse error
         * here.
         */
        private static DataResult<class_1299<? extends class_1308>> resolveType(class_2960 id) {
            class_1299<?> raw = class_7923.field_41177.method_10223(id);
            if (raw == null) {
                return DataResult.error(() -> "Unknown entity type: " + id);
            }
            return DataResult.success((class_1299<? extends class_1308>) raw);
        }

        /** Codec for a single mob-type entry.  Entity type is stored as an Identifier string. */
        static final Codec<MobTypeEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                class_2960.field_25139.comapFlatMap(
                        MobTypeEntry::resolveType,
                        type -> class_7923.field_41177.method_10221(type)
                ).fieldOf("type").forGetter(MobTypeEntry::type),
                Codec.INT.fieldOf("weight").forGetter(MobTypeEntry::weight)
        ).apply(instance, MobTypeEntry::new));
    }

    /**
     * The defaults (size 4..8, weight 1) match the codec's default weight of 1.
     */
    public static class Builder {
        private final String id;
        private final List<MobTypeEntry> entries = new ArrayList<>();
        private int minSize = 4;
        private int maxSize = 8;
        private int spawnWeight = 1;

        private Builder(String id) { this.id = id; }

        /**
         * Adds a mob type to the encounter.
         *
         * @param type   the entity type to spawn
         * @param weight relative frequency — a weight of 2 appears twice as often as a weight of 1
         */
        public Builder mob(class_1299<? extends class_1308> type, int weight) {
            // This enforces the same positive-weight rule as the codec, so rollMobType's total is
            // never zero.
            if (weight <= 0) throw new IllegalArgumentException("Weight must be positive");
            entries.add(new MobTypeEntry(type, weight));
            return this;
        }

        /**
         * Sets the range for total unit count in this encounter.
         * The actual count is rolled uniformly between {@code min} and {@code max} each time.
         */
        public Builder size(int min, int max) {
            // This is the same range rule as the codec. A zero minimum is rejected as well as an
            // inverted range.
            if (min <= 0 || max < min) {
                throw new IllegalArgumentException(
                        "Invalid size range [" + min + ", " + max + "]");
            }
            this.minSize = min;
            this.maxSize = max;
            return this;
        }

        /**
         * Sets how likely this encounter is to be selected relative to other encounters
         * when a {@link LegionSpawner} trigger fires.
         * Default is 1. A weight of 3 makes this encounter chosen 3× more often than a
         * default-weight encounter (other things being equal).
         */
        public Builder weight(int weight) {
            // Unlike mob and size, this clamps to 1 instead of throwing.
            this.spawnWeight = Math.max(1, weight);
            return this;
        }

        public LegionEncounter build() {
            // An encounter with no mobs would leave rollMobType nothing to pick from.
            if (entries.isEmpty()) {
                throw new IllegalStateException(
                        "LegionEncounter '" + id + "' must have at least one mob type");
            }
            // The constructor copies entries, so reusing this builder later does not affect
            // encounters already built.
            return new LegionEncounter(id, entries, minSize, maxSize, spawnWeight);
        }
    }
}
