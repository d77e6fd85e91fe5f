/*
 * Gives the tests one way to bring the mod up and build worlds. start() launches through
 * FabricLauncher and reloads data through ResourceManagerHelper, and each world(...) call runs
 * start() before creating a class_3218 with the given timeOfDay, difficulty and seed. The other
 * helpers act on such a world: tick and tickThroughNight advance it, mob places and adds a mob,
 * and legion hands mobs to that world's LegionManager. Because world() reloads data itself, a test
 * that wants other data must reload after calling it.
 */
package com.midadex.ashen_legion;

import com.midadex.ashen_legion.legion.Legion;
import com.midadex.ashen_legion.legion.LegionManager;
import com.midadex.ashen_legion.legion.LegionMob;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.FabricLauncher;
import net.minecraft.class_1267;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

/** Tests' host: the mod as the stand-in loader starts it, and worlds to run it in. */
public final class Game {
    /**
     * Values for timeOfDay: worlds are started at DAY or DUSK, and tickThroughNight stops once
     * timeOfDay reaches NIGHT_END.
     */
    public static final long DAY = 6_000L, DUSK = 12_990L, NIGHT_END = 23_100L;

    /** Starts the mod once and reloads the data, which also drops spawns pending from an earlier world. */
    public static void start() throws Exception {
        FabricLauncher.launch();
        // Uses a class_3300 built without a path; reload(Path) is the form that adds a datapack
        // directory.
        reload(new class_3300());
    }

    /**
     * Same as the three-argument form with seed 42, the seed most tests share.
     */
    public static class_3218 world(long timeOfDay, class_1267 difficulty) throws Exception {
        return world(timeOfDay, difficulty, 42L);
    }

    public static class_3218 world(long timeOfDay, class_1267 difficulty, long seed) throws Exception {
        // Runs before the world is built, so a test needing other data must call reload after
        // world(), as EncounterTest does.
        start();
        class_3218 world = new class_3218(class_1937.field_25179, seed);
        // Only timeOfDay is set here; world.time stays as the constructor left it.
        world.timeOfDay = timeOfDay;
        world.difficulty = difficulty;
        return world;
    }

    public static void reload(class_3300 manager) {
        ResourceManagerHelper.get(class_3264.field_14190).reload(manager);
    }

    public static void reload(Path datapack) {
        reload(new class_3300(datapack));
    }

    public static void tick(class_3218 world, int ticks) {
        for (int i = 0; i < ticks; i++) world.tick();
    }

    /**
     * Ticks until timeOfDay reaches NIGHT_END, so a world already at or past it is not ticked at
     * all.
     */
    public static void tickThroughNight(class_3218 world) {
        while (world.timeOfDay < NIGHT_END) world.tick();
    }

    /**
     * Creates the mob with method_5883, moves it to (x, groundLevel, z) with zero angles and adds
     * it with method_8649.
     */
    public static <T extends class_1308> T mob(class_3218 world, class_1299<T> type, double x, double z) {
        T mob = type.method_5883(world);
        mob.method_5808(x, world.groundLevel, z, 0f, 0f);
        world.method_8649(mob);
        return mob;
    }

    public static Legion legion(class_3218 world, class_1308... mobs) {
        // Each mob is cast to LegionMob, so a type that does not implement it fails with
        // ClassCastException; List.of also rejects null entries.
        return LegionManager.get(world).createLegion(List.of(mobs).stream().map(m -> (LegionMob) m).toList());
    }
}
