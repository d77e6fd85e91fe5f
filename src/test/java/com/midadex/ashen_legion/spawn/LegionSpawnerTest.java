/*
 * Tests the conditions under which LegionSpawner places armies. Some tests run whole nights and
 * count legions afterwards; the others call spawnEncounterAt for the shipped encounter at CENTRE
 * after setting up a mob crowd, villagers, water or an older legion, then check how many mobs were
 * placed and where the new legion's members stand.
 */
package com.midadex.ashen_legion.spawn;

import static com.midadex.ashen_legion.entity.ModEntities.LEGION_MELEE;
import static org.junit.jupiter.api.Assertions.*;

import com.midadex.ashen_legion.Game;
import com.midadex.ashen_legion.legion.Legion;
import com.midadex.ashen_legion.legion.LegionManager;
import com.midadex.ashen_legion.legion.LegionMob;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1267;
import net.minecraft.class_1308;
import net.minecraft.class_1646;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

import org.junit.jupiter.api.Test;

class LegionSpawnerTest {
    private static final class_1267 NORMAL = class_1267.field_5802;
    private static final class_2338 CENTRE = new class_2338(0, 64, 0);

    @Test
    void armiesPerNightFollowPlayersDifficultyAndDimension() throws Exception {
        // With players 200 blocks apart: three players on NORMAL give 2 legions, field_5805 gives
        // 1, field_5801 gives 0, no player gives 0, and the_nether key gives 0.
        assertEquals(2, legionsAfterNight(class_1937.field_25179, NORMAL, 3));
        assertEquals(1, legionsAfterNight(class_1937.field_25179, class_1267.field_5805, 3));
        assertEquals(0, legionsAfterNight(class_1937.field_25179, class_1267.field_5801, 3));
        assertEquals(0, legionsAfterNight(class_1937.field_25179, NORMAL, 0));
        assertEquals(0, legionsAfterNight(new class_5321<>("the_nether"), NORMAL, 3));
    }

    @Test
    void armiesArriveOnlyInTheNight() throws Exception {
        class_3218 sleptAtDusk = spawnWorld(12_600L, 0L); // a seed that would roll a morning army late
        // After sleeping, no legion appears in the 12,500 day ticks; one must arrive in the 10,600
        // ticks that follow.
        sleepToMorningAndPlayTheDay(sleptAtDusk);
        assertTrue(LegionManager.get(sleptAtDusk).legions.isEmpty());
        Game.tick(sleptAtDusk, 10_600);
        assertEquals(1, LegionManager.get(sleptAtDusk).legions.size());

        class_3218 sleptAfterNightfall = spawnWorld(Game.DUSK, 42L);
        // Twenty ticks past DUSK and then sleeping leaves no legion for the day either.
        Game.tick(sleptAfterNightfall, 20);
        sleepToMorningAndPlayTheDay(sleptAfterNightfall);
        assertTrue(LegionManager.get(sleptAfterNightfall).legions.isEmpty());

        class_3218 startedLateInTheNight = spawnWorld(22_000L, 42L);
        // Started at 22,000, a legion must appear within 1,001 ticks.
        Game.tick(startedLateInTheNight, 1_001);
        assertEquals(1, LegionManager.get(startedLateInTheNight).legions.size());
    }

    @Test
    void noArmyAboveTheMobCap() throws Exception {
        class_3218 world = spawnWorld();
        List<LegionMob> crowd = new ArrayList<>();
        // 120 mobs made with method_5883 and put straight into a legion, without method_8649; the
        // spawn must still place none.
        for (int i = 0; i < 120; i++) crowd.add((LegionMob) LEGION_MELEE.method_5883(world));
        LegionManager.get(world).createLegion(crowd);
        assertEquals(0, spawnAtCentre(world));
    }

    @Test
    void villagersKeepClustersAway() throws Exception {
        class_3218 world = spawnWorld();
        // From -90 to 90 in steps of 30 on both axes: 7 by 7, that is 49 villagers, one of them at
        // the origin.
        for (int x = -90; x <= 90; x += 30) {
            for (int z = -90; z <= 90; z += 30) {
                class_1646 villager = new class_1646(null, world);
                villager.method_5808(x, 64, z, 0f, 0f);
                world.method_8649(villager);
            }
        }
        // All 5 are still placed, but within 9 blocks of (0.5, 64, 0.5), where JobsTest finds 17
        // to 87 blocks with no villagers.
        assertEquals(5, spawnAtCentre(world));
        for (LegionMob member : newestLegion(world).getMembers()) assertTrue(distanceFrom(member, new class_243(0.5, 64, 0.5)) <= 9);
    }

    @Test
    void nothingSpawnsOnWater() throws Exception {
        class_3218 world = spawnWorld();
        // Water fills y 63 over the whole 181 by 181 square around the centre.
        for (int x = -90; x <= 90; x++) for (int z = -90; z <= 90; z++) world.setBlock(new class_2338(x, 63, z), class_2680.WATER);
        assertEquals(0, spawnAtCentre(world));
        assertTrue(LegionManager.get(world).legions.isEmpty());
    }

    @Test
    void clustersKeepAwayFromAnotherLegion() throws Exception {
        class_3218 world = spawnWorld();
        Legion old = Game.legion(world, Game.mob(world, LEGION_MELEE, 0.5, 0.5), Game.mob(world, LEGION_MELEE, 0.5, 0.5));
        // Ten ticks pass before the spawn, so the old legion has been ticked over that span first.
        Game.tick(world, 10);
        assertEquals(5, spawnAtCentre(world));
        // Every new member must stand at least 57 blocks from the old legion's centre.
        for (LegionMob member : newestLegion(world).getMembers()) assertTrue(distanceFrom(member, old.getCenterPos()) >= 57);
    }

    private static int legionsAfterNight(class_5321<class_1937> key, class_1267 difficulty, int players) throws Exception {
        // Uses Game.start rather than Game.world because the dimension key varies.
        Game.start();
        class_3218 world = new class_3218(key, 42L);
        world.timeOfDay = Game.DUSK;
        world.difficulty = difficulty;
        // Players on x 0.5, 200.5, 400.5 and so on.
        for (int i = 0; i < players; i++) world.addPlayer(i * 200 + 0.5, 0.5);
        Game.tickThroughNight(world);
        return LegionManager.get(world).legions.size();
    }

    private static class_3218 spawnWorld() throws Exception {
        return spawnWorld(Game.DAY, 42L);
    }

    private static class_3218 spawnWorld(long timeOfDay, long seed) throws Exception {
        class_3218 world = Game.world(timeOfDay, NORMAL, seed);
        world.addPlayer(0.5, 0.5);
        return world;
    }

    /** Everyone sleeps: the clock, not the game time, jumps to the next morning; then the day runs until dusk. */
    private static void sleepToMorningAndPlayTheDay(class_3218 world) {
        world.tick();
        // Only timeOfDay jumps; world.time keeps counting from the tick before.
        world.timeOfDay = 24_000L;
        Game.tick(world, 12_500);
    }

    private static int spawnAtCentre(class_3218 world) {
        return LegionSpawner.spawnEncounterAt(world, CENTRE, LegionSpawner.getEncounter("ashen-legion:ashen_legion"), 5, 5);
    }

    private static Legion newestLegion(class_3218 world) {
        // The new legion is found by its original count of 5, which the other legions here, of 2
        // or 120 mobs, never have.
        return LegionManager.get(world).legions.values().stream().filter(l -> l.getOriginalMobCount() == 5).findFirst().orElseThrow();
    }

    private static double distanceFrom(LegionMob member, class_243 pos) {
        return ((class_1308) member).method_19538().method_1022(pos);
    }
}
