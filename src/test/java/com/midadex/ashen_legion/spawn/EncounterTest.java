/*
 * Tests how legion encounters are loaded from data, registered in code and rolled. Encounters live
 * in LegionSpawner's static registry, which all tests share: datapack files in the temp directory
 * are loaded with Game.reload(pack) and dropped again by a reload without it, while built-ins
 * added through LegionSpawner.register stay. @Order therefore runs the empty-registry test first,
 * the data tests next, built-in registration after them, and the clash between both kinds last.
 */
package com.midadex.ashen_legion.spawn;

import static com.midadex.ashen_legion.entity.ModEntities.LEGION_BOW;
import static com.midadex.ashen_legion.entity.ModEntities.LEGION_MELEE;
import static org.junit.jupiter.api.Assertions.*;

import com.midadex.ashen_legion.Game;
import com.midadex.ashen_legion.legion.LegionManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.class_1267;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_5819;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Datapack and built-in encounters. Built-ins stay registered, so the test without encounters runs first. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EncounterTest {
    private static final class_1267 NORMAL = class_1267.field_5802;
    /**
     * JSON template: the %d is min_size and the %s the single mob type, with max_size fixed at 8.
     */
    private static final String FILE = "{\"min_size\": %d, \"max_size\": 8, \"mobs\": [{\"type\": \"%s\", \"weight\": 1}]}";

    /**
     * A fresh directory for each test, filled by write.
     */
    @TempDir Path pack;

    @Test @Order(1)
    void noEncountersNoRaid() throws Exception {
        // The world is built before the reload because Game.world itself reloads the default data.
        class_3218 world = Game.world(Game.DUSK, NORMAL);
        // A class_3300 whose method_14488 finds nothing, so no encounter is loaded at all, the
        // shipped one included.
        Game.reload(new class_3300() {
            @Override
            public Map<class_2960, class_3298> method_14488(String path, Predicate<class_2960> filter) { return Map.of(); }
        });
        assertTrue(LegionSpawner.getEncounterIds().isEmpty());
        world.addPlayer(0.5, 0.5);
        Game.tickThroughNight(world);
        assertTrue(LegionManager.get(world).legions.isEmpty());
    }

    @Test @Order(2)
    void shippedEncounterLoadsFromData() throws Exception {
        // Called for its start and reload of the default data.
        Game.world(Game.DAY, NORMAL);
        LegionEncounter shipped = LegionSpawner.getEncounter("ashen-legion:ashen_legion");
        assertEquals(4, shipped.getMinSize());
        assertEquals(8, shipped.getMaxSize());
        // Shipped weights are melee 3 and bow 2, in that order.
        assertEquals(List.of(new LegionEncounter.MobTypeEntry(LEGION_MELEE, 3), new LegionEncounter.MobTypeEntry(LEGION_BOW, 2)),
                shipped.getEntries());
    }

    @Test @Order(2)
    void loaderSkipsBadFilesAndReloadReplacesDatapackEncounters() throws Exception {
        // Only horde is valid; the others lack min_size, name an unknown type, hold cut-off JSON,
        // or put min_size 9 above max_size 8, and each must be skipped without stopping the rest.
        write("pack", "horde", FILE.formatted(4, "ashen-legion:legion_melee"));
        write("pack", "no_min", "{\"max_size\": 8, \"mobs\": [{\"type\": \"ashen-legion:legion_bow\", \"weight\": 1}]}");
        write("pack", "ghost", FILE.formatted(4, "pack:ghost"));
        write("pack", "broken", "{\"min_size\": 4,");
        write("pack", "inverted", FILE.formatted(9, "ashen-legion:legion_melee"));
        Game.reload(pack);
        assertEquals(List.of("ashen-legion:ashen_legion", "pack:horde"), LegionSpawner.getEncounterIds().stream().sorted().toList());

        // Rewriting horde and reloading replaces the earlier copy, so min_size becomes 6.
        write("pack", "horde", FILE.formatted(6, "ashen-legion:legion_bow"));
        Game.reload(pack);
        assertEquals(6, LegionSpawner.getEncounter("pack:horde").getMinSize());

        // A reload without the pack forgets datapack encounters.
        Game.reload(new class_3300());
        assertNull(LegionSpawner.getEncounter("pack:horde"));
    }

    @Test @Order(2)
    void reloadDropsPendingSpawns() throws Exception {
        class_3218 world = Game.world(Game.DUSK, NORMAL);
        world.addPlayer(0.5, 0.5);
        // Twenty ticks at dusk with a player come before the reload, and after it the whole night
        // must pass with no legion.
        Game.tick(world, 20);
        Game.reload(new class_3300());
        Game.tickThroughNight(world);
        assertTrue(LegionManager.get(world).legions.isEmpty());
    }

    @Test @Order(3)
    void builtInEncounterIsRegistered() {
        // Two mob types weighted 2 and 1, size 5 to 6, spawn weight 3.
        LegionEncounter horde = LegionEncounter.builder("test:builtin").mob(LEGION_MELEE, 2).mob(LEGION_BOW, 1)
                .size(5, 6).weight(3).build();
        LegionSpawner.register(horde);
        assertSame(horde, LegionSpawner.getEncounter("test:builtin"));
        assertTrue(LegionSpawner.getEncounterIds().contains("test:builtin"));
        assertEquals(3, horde.getSpawnWeight());
    }

    @Test @Order(3)
    void builderRejectsBadInput() {
        LegionEncounter.Builder builder = LegionEncounter.builder("test:bad");
        // Weight 0, min size 0 and min above max each throw IllegalArgumentException; building
        // with no mob accepted throws IllegalStateException.
        assertThrows(IllegalArgumentException.class, () -> builder.mob(LEGION_MELEE, 0));
        assertThrows(IllegalArgumentException.class, () -> builder.size(0, 3));
        assertThrows(IllegalArgumentException.class, () -> builder.size(5, 4));
        assertThrows(IllegalStateException.class, builder::build);
    }

    @Test @Order(3)
    void rollsFollowWeightsAndSizeBounds() {
        // Bow weight 3 out of 4 in total, size 2 to 4.
        LegionEncounter encounter = LegionEncounter.builder("test:roll").mob(LEGION_MELEE, 1).mob(LEGION_BOW, 3).size(2, 4).build();
        // A fixed seed, so the rolls repeat on every run.
        class_5819 random = new class_5819(1L);
        int bows = 0, min = Integer.MAX_VALUE, max = 0;
        for (int i = 0; i < 4000; i++) {
            if (encounter.rollMobType(random) == LEGION_BOW) bows++;
            int size = encounter.rollSize(random);
            min = Math.min(min, size);
            max = Math.max(max, size);
        }
        // 4000 rolls at 3 in 4 expect 3000 bows, give or take 100; both size bounds must be
        // reached.
        assertEquals(3000, bows, 100);
        assertEquals(2, min);
        assertEquals(4, max);
    }

    @Test @Order(4)
    void datapackEncounterWinsOverBuiltIn() throws Exception {
        // A built-in with min 4 and a datapack file with min 7 share the id pack:clash; the
        // datapack wins and the id is listed once, and after a reload without the pack the
        // built-in's 4 is back.
        LegionSpawner.register(LegionEncounter.builder("pack:clash").mob(LEGION_MELEE, 1).size(4, 4).build());
        write("pack", "clash", FILE.formatted(7, "ashen-legion:legion_bow"));
        Game.reload(pack);
        assertEquals(7, LegionSpawner.getEncounter("pack:clash").getMinSize());
        assertEquals(1, Collections.frequency(LegionSpawner.getEncounterIds(), "pack:clash"));
        Game.reload(new class_3300());
        assertEquals(4, LegionSpawner.getEncounter("pack:clash").getMinSize());
    }

    private void write(String namespace, String name, String json) throws IOException {
        // Files go to data/<namespace>/legion_encounter/<name>.json, so namespace pack and name
        // horde give the id pack:horde.
        Path file = pack.resolve("data/" + namespace + "/legion_encounter/" + name + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }
}
