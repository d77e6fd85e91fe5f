package com.midadex.ashen_legion.spawn;

import com.midadex.ashen_legion.legion.LegionManager;
import com.midadex.ashen_legion.legion.LegionMob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1267;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1646;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

/**
 * Spawns undead armies (Legions) on the Overworld at night.
 *
 * <h3>Encounter sources</h3>
 * Built-in encounters are registered via {@link #register(LegionEncounter)} in your mod's
 * entrypoint — these are never cleared on reload.
 * Datapack encounters are JSON files at {@code data/<namespace>/legion_encounter/<name>.json}
 * and are loaded automatically by {@link LegionEncounterLoader} on every reload.
 * Encounter IDs are compared by full {@code namespace:path}.
 * A datapack encounter takes precedence over a built-in one if IDs ever collide.
 *
 * <h3>Cluster system</h3>
 * Each army is split into {@value CLUSTER_COUNT_MIN}–{@value CLUSTER_COUNT_MAX} clusters
 * placed {@value SPAWN_MIN_DIST}–{@value SPAWN_MAX_DIST} blocks from the random player
 * anchor chosen for the strike. Cluster centres are kept ≥ {@value LEGION_EXCLUSION_DIST}
 * blocks from any existing Legion so the world doesn't feel overcrowded with armies.
 *
 * <h3>Population cap</h3>
 * No new armies spawn if {@link LegionManager#getTotalMemberCount()} has reached
 * {@value MAX_TOTAL_LEGION_MOBS}.
 *
 * <h3>Datapack encounter JSON format</h3>
 * <pre>
 * {
 *   "min_size": 4,
 *   "max_size": 8,
 *   "weight": 3,
 *   "mobs": [
 *     { "type": "ashen-legion:skeletal_footman",   "weight": 6 },
 *     { "type": "ashen-legion:skeletal_swordsman", "weight": 4 },
 *     { "type": "ashen-legion:rotwood_archer",     "weight": 2 }
 *   ]
 * }
 * </pre>
 * The filename becomes part of the encounter ID, prefixed with the namespace that owns the resource:
 * {@code tower_defense.json} in namespace {@code ashen-legion} → {@code "ashen-legion:tower_defense"}
 */
public class LegionSpawner {

    // ==================== Configuration ====================

    /** Tick at which night begins (vanilla). */
    private static final long NIGHT_START = 13_000L;

    /**
     * Maximum extra ticks after {@link #NIGHT_START} that a deferred spawn can fire.
     * Scheduling within 10 000 ticks keeps every spawn within the current night.
     */
    private static final int NIGHT_DURATION = 10_000;

    /** Minimum distance (blocks, horizontal) cluster centres must be from the anchor player. */
    private static final int SPAWN_MIN_DIST = 24;
    /** Maximum distance (blocks, horizontal) cluster centres may be from the anchor player. */
    private static final int SPAWN_MAX_DIST = 80;
    /** Radius within which individual units spread around their cluster centre. */
    private static final int CLUSTER_RADIUS = 6;
    /** Attempts to find a valid surface position for one spawn point. */
    private static final int CLUSTER_ATTEMPTS = 12;

    /** Minimum number of geographic clusters per army strike. */
    private static final int CLUSTER_COUNT_MIN = 3;
    /** Maximum number of geographic clusters per army strike. */
    private static final int CLUSTER_COUNT_MAX = 4;

    /** Hard cap on total living Legion mobs — no new armies start above this. */
    private static final int MAX_TOTAL_LEGION_MOBS = 120;

    /** Cluster centres with a villager within this many blocks are skipped. */
    private static final int VILLAGER_EXCLUSION_DIST = 16;

    /**
     * New cluster centres must be at least this many blocks from any existing Legion
     * centre.  Prevents armies from stacking on top of each other.
     */
    private static final int LEGION_EXCLUSION_DIST = 64;

    /** Maximum number of deferred spawn entries allowed in the pending queue at once. */
    private static final int MAX_PENDING_SPAWNS = 8;

    // ==================== State ====================

    private static final List<LegionEncounter> BUILTIN_ENCOUNTERS  = new ArrayList<>();
    /**
     * Kept apart from built-ins so a reload can clear only these. Like all state here, this list
     * is static and shared by every world.
     */
    private static final List<LegionEncounter> DATAPACK_ENCOUNTERS = new ArrayList<>();

    /**
     * A single army spawn that was scheduled at night start and will fire
     * after a random delay within the same night.
     *
     * @param fireAtTick tick time at which the spawn fires in the specific world
     * @param encounter  the encounter to spawn
     * @param worldKey   which world this spawn belongs to (checked per-tick so
     *                   each world only drains its own entries)
     */
    private record PendingSpawn(long fireAtTick,
                                LegionEncounter encounter,
                                class_5321<class_1937> worldKey) {}

    /**
     * Spawns scheduled this night, drained each server tick once their fire time
     * arrives.  Armies that fail any spawn condition (no players,
     * population cap, …) simply never appear — no rescheduling.
     */
    private static final List<PendingSpawn> PENDING = new ArrayList<>();

    /** Whether the previous tick was night, used to detect night-start. */
    private static boolean lastWasNight = false;

    // ==================== Registration ====================

    /**
     * Registers a built-in (code-defined) encounter.
     * Call this from your mod's entrypoint via {@link LegionEncounter.Builder}.
     */
    public static void register(LegionEncounter encounter) {
        // There is no duplicate check. getEncounter and getEncounterIds only see the first
        // built-in with a given id.
        BUILTIN_ENCOUNTERS.add(encounter);
    }

    /** Clears all datapack encounters and pending spawns before a reload. Called by {@link LegionEncounterLoader}. */
    static void clearDatapackEncounters() {
        DATAPACK_ENCOUNTERS.clear();
        // A reload during the night drops that night's remaining armies. Nothing is rescheduled
        // until the next night start.
        PENDING.clear();
    }

    /**
     * Registers an encounter loaded from a datapack JSON file.
     * Silently replaces any previous encounter with the same id.
     * Called only by {@link LegionEncounterLoader}.
     */
    static void registerDatapack(LegionEncounter encounter) {
        // Keeps at most one datapack encounter per id, and the last one registered wins.
        DATAPACK_ENCOUNTERS.removeIf(e -> e.getId().equals(encounter.getId()));
        DATAPACK_ENCOUNTERS.add(encounter);
    }

    /** Returns the number of encounters loaded from datapacks. */
    static int getDatapackEncounterCount() {
        return DATAPACK_ENCOUNTERS.size();
    }

    public static void registerEvents() {
        // This fires for every world each tick. tick itself filters down to the Overworld.
        ServerTickEvents.END_WORLD_TICK.register(LegionSpawner::tick);
    }

    /**
     * Returns the encounter with the given id, checking datapack encounters first,
     * then built-ins.  Returns {@code null} if not found.
     */
    @Nullable
    public static LegionEncounter getEncounter(String id) {
        // Check datapack first so a datapack file with the same ID as a built-in takes precedence.
        for (LegionEncounter e : DATAPACK_ENCOUNTERS) {
            if (e.getId().equals(id)) return e;
        }
        for (LegionEncounter e : BUILTIN_ENCOUNTERS) {
            if (e.getId().equals(id)) return e;
        }
        return null;
    }

    /** Returns all registered encounter ids without duplicates: datapack encounters first, then built-ins. */
    public static List<String> getEncounterIds() {
        // A built-in that shares an id with a datapack encounter is left out, matching
        // getEncounter's precedence.
        Set<String> seen = new HashSet<>();
        List<String> ids = new ArrayList<>();
        for (LegionEncounter e : DATAPACK_ENCOUNTERS) {
            ids.add(e.getId());
            seen.add(e.getId());
        }
        for (LegionEncounter e : BUILTIN_ENCOUNTERS) {
            if (seen.add(e.getId())) ids.add(e.getId());
        }
        return Collections.unmodifiableList(ids);
    }

    /**
     * Spawns the given encounter around {@code center} with a size rolled between
     * {@code min} and {@code max} inclusive.
     *
     * @return the number of units actually placed in the world.
     */
    public static int spawnEncounterAt(class_3218 world, class_2338 center, LegionEncounter encounter, int min, int max) {
        // This uses the same inclusive formula as rollSize but skips the encounter's own range.
        // max must be >= min so the bound is positive.
        int size = min + world.method_8409().method_43048(max - min + 1);
        return doSpawn(world, center, encounter, size);
    }

    // ==================== Tick ====================

    private static void tick(class_3218 world) {
        // Only spawn in the Overworld.
        if (!world.method_27983().equals(class_1937.field_25179)) return;

        // Time of day, 0..23999. Night counts as 13000..23999 plus 0..999.
        long time = world.method_8532() % 24_000L;
        boolean isNight = time >= NIGHT_START || time < 1_000L;

        // Scheduling only starts on a transition into 13000 or later. A world that enters night
        // within 0..999, for example through a time change, is marked as night without scheduling
        // anything.
        if (!lastWasNight && time >= NIGHT_START) {
            onNightStart(world);
        }
        lastWasNight = isNight;

        // Drain deferred spawns for this world whose time has arrived.
        long worldTime = world.method_8510();
        // Entries for other worlds are kept. Due entries are always removed, and they only spawn
        // if the time of day is still 13000 or later. A spawn whose moment has already passed that
        // window, such as after time was skipped, is dropped silently.
        PENDING.removeIf(pending -> {
            if (!pending.worldKey().equals(world.method_27983())) return false;
            if (worldTime >= pending.fireAtTick()) {
                if (time >= NIGHT_START) spawnEncounter(world, pending.encounter());
                return true;
            }
            return false;
        });
    }

    // ==================== Night-start scheduling ====================

    /**
     * Rolls up to {@link #MAX_PENDING_SPAWNS} separate encounters, each with a random
     * arrival time somewhere in the remainder of the current night.
     *
     * <p>One encounter is chosen per spawn slot — so on normal difficulty with 1 player,
     * a single randomly-chosen army arrives at a uniformly random moment in the night.
     * More players means up to {@link #MAX_PENDING_SPAWNS} separate armies, each with
     * its own independently-chosen encounter type and arrival time.
     */
    private static void onNightStart(class_3218 world) {
        class_1267 difficulty = world.method_8407();
        // No armies on peaceful difficulty.
        if (difficulty == class_1267.field_5801) return;

        List<class_3222> players = world.method_18456();
        List<String> available = getEncounterIds();
        if (players.isEmpty() || available.isEmpty()) return;

        int playerCount  = players.size();
        // 1–2 players give 1 spawn, 3–4 give 2, and 5 give 3. On easy this is halved with a floor
        // of 1, so 5 players give 1. The loop below also caps the queue at MAX_PENDING_SPAWNS
        // across all entries.
        int spawnCount   = 1 + (playerCount - 1) / 2;
        if (difficulty == class_1267.field_5805) spawnCount = Math.max(1, spawnCount / 2);

        // Build weighted pool once for encounter selection across all slots.
        List<LegionEncounter> pool = new ArrayList<>(available.size());
        int totalSpawnWeight = 0;
        for (String id : available) {
            LegionEncounter e = getEncounter(id);
            // Each id is resolved with datapack precedence, so a shadowed built-in adds no weight.
            if (e != null) { pool.add(e); totalSpawnWeight += e.getSpawnWeight(); }
        }
        if (pool.isEmpty() || totalSpawnWeight <= 0) return;

        long currentTime          = world.method_8510();
        // onNightStart only runs at 13000 or later, so this is 0..10000. At exactly 13000 it is
        // 10000, and every delay lands by time of day 23000.
        long nightLeft            = Math.max(0, NIGHT_START + NIGHT_DURATION - world.method_8532() % 24_000L);
        class_5321<class_1937> worldKey = world.method_27983();

        for (int i = 0; i < spawnCount && PENDING.size() < MAX_PENDING_SPAWNS; i++) {
            // Pick an encounter for this slot independently of other slots.
            int roll = world.method_8409().method_43048(totalSpawnWeight);
            LegionEncounter encounter = pool.get(pool.size() - 1); // fallback
            for (LegionEncounter candidate : pool) {
                roll -= candidate.getSpawnWeight();
                if (roll < 0) { encounter = candidate; break; }
            }

            // Assign a random delay within the current night — every spawn is guaranteed
            // to resolve before sunrise so nothing bleeds into the day.
            long delay = world.method_8409().method_39332(0, (int) nightLeft);
            PENDING.add(new PendingSpawn(currentTime + delay, encounter, worldKey));
        }
    }

    // ==================== Spawning logic ====================

    private static void spawnEncounter(class_3218 world, LegionEncounter encounter) {
        List<class_3222> players = world.method_18456();
        if (players.isEmpty()) return;

        // One random player anchors the whole army. Cluster distances are measured from that
        // player's block position.
        class_3222 anchor = players.get(world.method_8409().method_43048(players.size()));
        doSpawn(world, anchor.method_24515(), encounter, encounter.rollSize(world.method_8409()));
    }

    /**
     * Spawns one army's units (all clusters combined) near {@code centre} and registers
     * them as a single Legion if at least two Legion mobs were placed.
     *
     * @return the number of units actually placed in the world.
     */
    static int doSpawn(class_3218 world, class_2338 centre, LegionEncounter encounter, int size) {
        // The cap is checked once, before spawning. The army's size is not reduced to fit, so the
        // total can end above the cap.
        LegionManager manager = LegionManager.get(world);

        // Hard population cap.
        if (manager.getTotalMemberCount() >= MAX_TOTAL_LEGION_MOBS) return 0;

        // Collect current Legion centres for the minimum-distance check across all clusters.
        List<class_243> existingCenters = manager.getAllLegionCenters();

        // Pick 3–4 cluster centres around the same anchor position.
        int clusterCount = CLUSTER_COUNT_MIN +
                world.method_8409().method_43048(CLUSTER_COUNT_MAX - CLUSTER_COUNT_MIN + 1);
        // Cluster anchors are tested only against pre-existing Legions, not against each other, so
        // clusters of one army may sit close together. Anchors that fail leave fewer clusters than
        // rolled.
        List<class_2338> clusterCentres = new ArrayList<>(clusterCount);
        for (int c = 0; c < clusterCount; c++) {
            class_2338 anchor = findClusterAnchor(world, centre, existingCenters);
            if (anchor != null) clusterCentres.add(anchor);
        }
        // Fall back to a single cluster at the original centre if anchoring failed.
        if (clusterCentres.isEmpty()) clusterCentres.add(centre);

        // Spawn units assigned round-robin across clusters.
        int physicalCount = 0;
        List<LegionMob> legionMembers = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Round-robin assignment: 10 units over 3 clusters gives 4, 3 and 3.
            class_2338 clusterCentre = clusterCentres.get(i % clusterCentres.size());
            // The type is rolled before a position is found. A unit with no valid position is
            // skipped rather than retried, so the return value can be below size.
            class_1299<? extends class_1308> type = encounter.rollMobType(world.method_8409());
            class_2338 spawnPos = findSpawnPosNear(world, clusterCentre, CLUSTER_RADIUS);
            if (spawnPos == null) continue;

            class_1308 mob = type.method_5883(world);
            if (mob == null) continue;

            // The +0.5 centres the mob on the block. Yaw is random in 0–360 degrees.
            mob.method_5808(
                    spawnPos.method_10263() + 0.5,
                    spawnPos.method_10264(),
                    spawnPos.method_10260() + 0.5,
                    world.method_8409().method_43057() * 360.0f,
                    0.0f
            );
            // Runs the mob's initial-spawn setup with the local difficulty before it is added to
            // the world.
            mob.method_5943(world, world.method_8404(spawnPos), class_3730.field_16459, null);
            world.method_8649(mob);
            physicalCount++;

            // Only LegionMob instances join the Legion. Other mobs are still counted in
            // physicalCount.
            if (mob instanceof LegionMob legionMob) legionMembers.add(legionMob);
        }

        // Register one Legion for the entire army.
        if (legionMembers.size() >= 2) {
            // Fewer than two members means no Legion is created. A lone LegionMob stays
            // unregistered.
            manager.createLegion(legionMembers);
        }

        return physicalCount;
    }

    /**
     * Finds a cluster centre position within {@code [SPAWN_MIN_DIST, SPAWN_MAX_DIST]}
     * of {@code anchor}, on dry solid ground, with no villager nearby, and at least
     * {@link #LEGION_EXCLUSION_DIST} blocks from every existing Legion centre.
     */
    @Nullable
    private static class_2338 findClusterAnchor(class_3218 world, class_2338 anchor,
                                                List<class_243> existingLegionCenters) {
        // Up to 30 tries. Null tells doSpawn to drop this cluster.
        for (int attempt = 0; attempt < 30; attempt++) {
            double angle = world.method_8409().method_43058() * 2 * Math.PI;
            int dist = world.method_8409().method_39332(SPAWN_MIN_DIST, SPAWN_MAX_DIST);
            // Distance is an inclusive 24–80, truncated toward zero when converted to block
            // coordinates.
            int x = anchor.method_10263() + (int)(Math.cos(angle) * dist);
            int z = anchor.method_10260() + (int)(Math.sin(angle) * dist);

            // x >> 4 and z >> 4 are chunk coordinates. Candidates whose chunk fails this check are
            // skipped without touching the heightmap.
            if (!world.method_8393(x >> 4, z >> 4)) continue;

            // Y is taken from the heightmap, and the block below the candidate is checked as
            // ground.
            int y = world.method_8624(class_2902.class_2903.field_13202, x, z);
            class_2338 candidate = new class_2338(x, y, z);

            // Must stand on a non-air block without fluid.
            if (world.method_8320(candidate.method_10074()).method_26215()
                    || !world.method_8316(candidate.method_10074()).method_15769()) continue;

            // Must have no villagers nearby.
            double vr = VILLAGER_EXCLUSION_DIST;
            // The box is 32 blocks on each axis around the candidate, so this excludes villagers
            // within 16 blocks per axis, not within a sphere.
            if (!world.method_8390(class_1646.class,
                    class_238.method_30048(class_243.method_24953(candidate),
                            vr * 2, vr * 2, vr * 2),
                    e -> true).isEmpty()) continue;

            // Must be at least LEGION_EXCLUSION_DIST from every existing Legion centre.
            class_243 candidateVec = class_243.method_24953(candidate);
            boolean nearLegion = false;
            for (class_243 lc : existingLegionCenters) {
                // This is full 3D distance, so a height difference adds to the separation.
                if (lc.method_1022(candidateVec) < LEGION_EXCLUSION_DIST) {
                    nearLegion = true;
                    break;
                }
            }
            if (nearLegion) continue;

            return candidate;
        }
        return null;
    }

    @Nullable
    private static class_2338 findSpawnPosNear(class_3218 world, class_2338 centre, int radius) {
        for (int attempt = 0; attempt < CLUSTER_ATTEMPTS; attempt++) {
            double angle = world.method_8409().method_43058() * 2 * Math.PI;
            // The square root spreads points evenly over the disc. Without it, units would bunch
            // at the cluster centre.
            double r = radius * Math.sqrt(world.method_8409().method_43058());
            int x = centre.method_10263() + (int)(Math.cos(angle) * r);
            int z = centre.method_10260() + (int)(Math.sin(angle) * r);
            int y = world.method_8624(class_2902.class_2903.field_13202, x, z);
            class_2338 candidate = new class_2338(x, y, z);
            if (isValidSpawn(world, candidate)) return candidate;
        }
        return null;
    }

    /**
     * Requires two air blocks for the mob's body, standing on a non-air block with no fluid.
     */
    private static boolean isValidSpawn(class_3218 world, class_2338 pos) {
        return world.method_22347(pos)
                && world.method_22347(pos.method_10084())
                && !world.method_8320(pos.method_10074()).method_26215()
                && world.method_8316(pos.method_10074()).method_15769();
    }
}
