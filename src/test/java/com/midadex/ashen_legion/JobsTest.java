/*
 * Drives the mod through Game with one test per feature: registration and default attributes,
 * night spawning, direct encounter placement, the goal machine moving through ALERT, APPROACH,
 * ENGAGE and REGROUP, despawning of idle legions, saving and reloading a legion, disbanding, and
 * the client's choice of model and texture. Each test builds its own world through Game.world,
 * which reloads the mod data first, so tests do not share pending spawns. Goal checks advance in
 * multiples of ten ticks, the spacing at which LegionTest sees the goal machine step.
 */
package com.midadex.ashen_legion;

import static com.midadex.ashen_legion.Game.DAY;
import static com.midadex.ashen_legion.Game.DUSK;
import static com.midadex.ashen_legion.entity.ModEntities.LEGION_BOW;
import static com.midadex.ashen_legion.entity.ModEntities.LEGION_MELEE;
import static org.junit.jupiter.api.Assertions.*;

import com.midadex.ashen_legion.legion.EngageBehavior;
import com.midadex.ashen_legion.legion.Legion;
import com.midadex.ashen_legion.legion.LegionGoal;
import com.midadex.ashen_legion.legion.LegionManager;
import com.midadex.ashen_legion.legion.LegionMob;
import com.midadex.ashen_legion.spawn.LegionSpawner;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** One test for each job of the mod, through the mod as the stand-in loader joins it. */
class JobsTest {
    private static final class_1267 NORMAL = class_1267.field_5802;

    @Test
    void modStartRegistersTypesAttributesAndMixins() throws Exception {
        class_3218 world = Game.world(DAY, NORMAL);
        // The registry lookup by id must return the very LEGION_MELEE instance, so the type is
        // registered under ashen-legion:legion_melee.
        assertSame(LEGION_MELEE, class_7923.field_41177.method_10223(class_2960.method_60655("ashen-legion", "legion_melee")));
        assertSame(LEGION_BOW, class_7923.field_41177.method_10223(class_2960.method_60655("ashen-legion", "legion_bow")));
        class_1308 melee = LEGION_MELEE.method_5883(world), bow = LEGION_BOW.method_5883(world);
        // Attribute class_5134.field_23717, as read through method_45325, differs by type: 35 for
        // melee and 16 for the bow mob.
        assertEquals(35.0, melee.method_45325(class_5134.field_23717));
        assertEquals(16.0, bow.method_45325(class_5134.field_23717));
        // With no setEngageBehavior call, melee starts with ATTACK_MELEE and the bow mob with
        // ATTACK_RANGED.
        assertEquals(EngageBehavior.ATTACK_MELEE, ((LegionMob) melee).getEngageBehavior());
        assertEquals(EngageBehavior.ATTACK_RANGED, ((LegionMob) bow).getEngageBehavior());
    }

    @Test
    void nightWithPlayerFormsLegionOfEncounter() throws Exception {
        class_3218 world = Game.world(DUSK, NORMAL);
        // The player alone brings a legion during the night; no mob is placed by hand.
        world.addPlayer(0.5, 0.5);
        Game.tickThroughNight(world);
        Legion legion = single(LegionManager.get(world).legions.values());
        // Composition keys are entity ids; only the two mod types may appear, and a legion made of
        // just one of them also passes.
        assertTrue(Set.of("ashen-legion:legion_melee", "ashen-legion:legion_bow").containsAll(legion.getComposition().keySet()));
        // Four to eight mobs, the min_size and max_size that EncounterTest reads from the shipped
        // encounter.
        assertTrue(legion.getOriginalMobCount() >= 4 && legion.getOriginalMobCount() <= 8);
    }

    @Test
    void directSpawnPlacesEncounterAsOneLegion() throws Exception {
        class_3218 world = Game.world(DAY, NORMAL);
        world.addPlayer(0.5, 0.5);
        // Places the shipped encounter around block (0, 64, 0) with both trailing arguments at 5;
        // the call must report 5 mobs placed.
        assertEquals(5, LegionSpawner.spawnEncounterAt(world, new class_2338(0, 64, 0),
                LegionSpawner.getEncounter("ashen-legion:ashen_legion"), 5, 5));
        Legion legion = single(LegionManager.get(world).legions.values());
        assertEquals(5, legion.getMembers().size());
        for (LegionMob member : legion.getMembers()) {
            // Distance is measured from (0.5, 64, 0.5), the middle of that block, and each member
            // must lie 17 to 87 blocks away; LegionSpawnerTest shows villagers pull them much
            // closer.
            double distance = ((class_1308) member).method_19538().method_1022(new class_243(0.5, 64, 0.5));
            assertTrue(distance >= 17 && distance <= 87, "distance " + distance);
        }
    }

    @Test
    void threatTakesLegionToTargetAndEngage() throws Exception {
        class_3218 world = Game.world(DAY, NORMAL);
        class_3222 player = world.addPlayer(0.5, 0.5);
        class_1308 a = Game.mob(world, LEGION_MELEE, 20, 0), b = Game.mob(world, LEGION_BOW, 22, 0);
        Legion legion = Game.legion(world, a, b);
        // A single hit of 4 from the player is the only trigger; the legion reacts through the
        // threat it raises.
        a.method_5643(new class_1282(player), 4f);
        // The goal is checked after each ten-tick span: ALERT after the first, APPROACH after the
        // second.
        Game.tick(world, 10);
        assertEquals(LegionGoal.ALERT, legion.getCurrentGoal());
        Game.tick(world, 10);
        assertEquals(LegionGoal.APPROACH, legion.getCurrentGoal());
        // Both members, including b that was never hit, must take the player as target.
        assertSame(player, a.getTarget());
        assertSame(player, b.getTarget());
        // While approaching, b carries exactly one goal in its goalSelector.
        assertEquals(1, b.goalSelector().goals().size());
        double before = b.method_5739(player);
        // Five ticks later b must be closer to the player than before, so the approach really
        // moves it.
        Game.tick(world, 5);
        assertTrue(b.method_5739(player) < before);
        Game.tick(world, 60);
        // After 60 more ticks the legion engages and b's approach goal is gone.
        assertEquals(LegionGoal.ENGAGE, legion.getCurrentGoal());
        assertTrue(b.goalSelector().goals().isEmpty());
    }

    @Test
    void casualtiesMakeLegionRegroupAtItsCentre() throws Exception {
        class_3218 world = Game.world(DAY, NORMAL);
        // The player stands at (20.5, 10.5), level with the middle mob and ten blocks to the side.
        class_3222 player = world.addPlayer(20.5, 10.5);
        // Five members 10 blocks apart along x from 0 to 40; only the first and last will survive.
        List<class_1308> mobs = List.of(Game.mob(world, LEGION_MELEE, 0, 0), Game.mob(world, LEGION_MELEE, 10, 0),
                Game.mob(world, LEGION_MELEE, 20, 0), Game.mob(world, LEGION_MELEE, 30, 0), Game.mob(world, LEGION_BOW, 40, 0));
        Legion legion = Game.legion(world, mobs.toArray(class_1308[]::new));
        // Mobs 1 to 3 take 20 damage each from the player, the amount that kills in
        // legionWithoutMembersIsDisbanded.
        for (int i = 1; i <= 3; i++) mobs.get(i).method_5643(new class_1282(player), 20f);
        class_1308 first = mobs.get(0), last = mobs.get(4);
        // The first mob was never hit, yet the three deaths around it must give it 600 or more
        // threat on the player.
        assertTrue(((LegionMob) first).getLocalThreatTable().getScores().get(player.method_5667()) >= 600f);
        Game.tick(world, 10);
        // Losing three of five members sends the legion to REGROUP with two members left.
        assertEquals(LegionGoal.REGROUP, legion.getCurrentGoal());
        assertEquals(2, legion.getMembers().size());
        // The first ten ticks count as update 1 and up to 11 more ten-tick spans are allowed, so
        // regrouping must end within 120 ticks.
        for (int updates = 1; legion.getCurrentGoal() == LegionGoal.REGROUP && updates < 12; updates++) Game.tick(world, 10);
        // Regrouping ends in ALERT, with both survivors within 8 blocks of the legion's centre.
        assertEquals(LegionGoal.ALERT, legion.getCurrentGoal());
        assertTrue(first.method_19538().method_1022(legion.getCenterPos()) <= 8);
        assertTrue(last.method_19538().method_1022(legion.getCenterPos()) <= 8);
    }

    @Test
    void idleStragglersDespawn() throws Exception {
        // No player is added, so nothing raises threat and the legion stays idle.
        class_3218 world = Game.world(DAY, NORMAL);
        class_1308 a = Game.mob(world, LEGION_MELEE, 0, 0), b = Game.mob(world, LEGION_BOW, 2, 0);
        Game.legion(world, a, b);
        // Both mobs must still be alive after 790 ticks and gone by 810.
        Game.tick(world, 790);
        assertTrue(a.method_5805() && b.method_5805());
        Game.tick(world, 20);
        assertFalse(a.method_5805() || b.method_5805());
        // Two mobs account for 80 particles and 2 sounds, that is 40 particles and one sound each.
        assertEquals(80, world.particles);
        assertEquals(2, world.sounds);
    }

    @Test
    void savedWorldGivesMobsBackTheirLegion() throws Exception {
        class_3218 world = Game.world(DAY, NORMAL);
        class_3222 player = world.addPlayer(0.5, 0.5);
        class_1308 melee = Game.mob(world, LEGION_MELEE, 20, 0), bow = Game.mob(world, LEGION_BOW, 22, 0);
        Legion legion = Game.legion(world, melee, bow);
        ((LegionMob) melee).setEngageBehavior(EngageBehavior.BRACE);
        melee.method_5643(new class_1282(player), 4f);
        // Twenty ticks put the legion in APPROACH, as in threatTakesLegionToTargetAndEngage,
        // before the save is taken.
        Game.tick(world, 20);
        class_3218.Save save = world.save();

        // Same save but with an empty list as its final component: the legion must survive a tick
        // although none of its members exist.
        class_3218 membersNotLoaded = new class_3218(class_1937.field_25179, 42L,
                new class_3218.Save(save.states(), save.time(), save.timeOfDay(), List.of()));
        membersNotLoaded.tick();
        assertTrue(LegionManager.get(membersNotLoaded).getLegion(legion.getLegionId()).isPresent());

        // The full save must restore the legion under the same id with its goal, both members,
        // each member's behaviour and its single goal.
        class_3218 loaded = new class_3218(class_1937.field_25179, 42L, save);
        loaded.tick();
        Legion restored = LegionManager.get(loaded).getLegion(legion.getLegionId()).orElseThrow();
        assertEquals(LegionGoal.APPROACH, restored.getCurrentGoal());
        assertEquals(2, restored.getMembers().size());
        for (LegionMob member : restored.getMembers()) {
            // The bow mob keeps ATTACK_RANGED; the melee mob must come back as BRACE, not
            // ATTACK_MELEE.
            assertEquals(member instanceof class_1308 mob && mob.method_5864() == LEGION_BOW
                    ? EngageBehavior.ATTACK_RANGED : EngageBehavior.BRACE, member.getEngageBehavior());
            assertEquals(1, ((class_1308) member).goalSelector().goals().size());
        }
    }

    @Test
    void legionWithoutMembersIsDisbanded() throws Exception {
        class_3218 world = Game.world(DAY, NORMAL);
        class_3222 player = world.addPlayer(0.5, 0.5);
        class_1308 a = Game.mob(world, LEGION_MELEE, 5, 0), b = Game.mob(world, LEGION_MELEE, 7, 0);
        Game.legion(world, a, b);
        // Both members die before the same tick, one killed by the player; one world tick must
        // then remove the legion.
        a.method_5643(new class_1282(player), 20f);
        b.method_5643(new class_1282(null), 20f); // a fall: no attacker
        world.tick();
        assertTrue(LegionManager.get(world).legions.isEmpty());
    }

    @Test
    void clientDrawsHeadlessModelForEvenIdsAndRustForSecondHalf() throws Exception {
        class_3218 world = Game.world(DAY, NORMAL);
        for (int i = 0; i < 4; i++) {
            class_1308 mob = (i < 2 ? LEGION_MELEE : LEGION_BOW).method_5883(world);
            String drawn = EntityRendererRegistry.draw(mob);
            int id = mob.method_5628();
            // Even ids use the headless geo model, and ids whose remainder by 4 is 2 or 3 use a
            // _rust texture; id 6 gives both, id 5 neither.
            assertEquals(id % 2 == 0, drawn.contains("geo/legion_headless.geo.json"), drawn);
            assertEquals(id % 4 >= 2, drawn.contains("_rust.png"), drawn);
            // Melee mobs draw legion_melee assets and bow mobs legion_ranged, while all share one
            // animation file.
            assertTrue(drawn.contains(i < 2 ? "legion_melee" : "legion_ranged"), drawn);
            assertTrue(drawn.contains("animations/legion.animation.json"), drawn);
        }
    }

    static <T> T single(Collection<T> values) {
        // The size is asserted first, so next() never runs on an empty collection.
        assertEquals(1, values.size());
        return values.iterator().next();
    }
}
