/*
 * Tests a two-member legion's threat aggregation and goal changes. legionOfTwo builds a fresh
 * world with two melee mobs two blocks apart and the player 60 blocks off, storing them in fields
 * the tests read. Threat is fed in directly through reportThreatEvent, and results are read after
 * ten-tick spans.
 */
package com.midadex.ashen_legion.legion;

import static com.midadex.ashen_legion.entity.ModEntities.LEGION_MELEE;
import static org.junit.jupiter.api.Assertions.*;

import com.midadex.ashen_legion.Game;
import com.midadex.ashen_legion.legion.threat.ThreatEvent;

import net.minecraft.class_1267;
import net.minecraft.class_1308;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Threat aggregation and the goal machine's hysteresis; the player stands beyond the mobs' follow range. */
class LegionTest {
    private class_3218 world;
    private class_3222 player;
    private LegionMob a, b;
    private Legion legion;

    /**
     * Each test must call this first; the fields stay null until it runs.
     */
    private void legionOfTwo() throws Exception {
        world = Game.world(Game.DAY, class_1267.field_5802);
        player = world.addPlayer(60.5, 0.5);
        class_1308 first = Game.mob(world, LEGION_MELEE, 0, 0), second = Game.mob(world, LEGION_MELEE, 2, 0);
        legion = Game.legion(world, first, second);
        a = (LegionMob) first;
        b = (LegionMob) second;
    }

    @Test
    void secondMemberCountsNineTenthsAndTotalIsCapped() throws Exception {
        legionOfTwo();
        // The expected 43.5 is a's score of 30 counted in full plus 0.9 of b's 15, that is 30 +
        // 13.5.
        a.reportThreatEvent(new ThreatEvent.DamageDealt(player, 2f));
        b.reportThreatEvent(new ThreatEvent.DamageDealt(player, 1f));
        Game.tick(world, 10);
        assertEquals(30f + 0.9f * 15f, legion.getAggregatedThreats().get(player.method_5667()), 1e-4f);

        // A 200 damage report drives the sum past the legion-wide cap, which holds it at exactly
        // 2000.
        a.reportThreatEvent(new ThreatEvent.DamageDealt(player, 200f));
        Game.tick(world, 10);
        assertEquals(2000f, legion.getAggregatedThreats().get(player.method_5667()));
    }

    @Test
    void goalFallsBackToAlertThenWanderAfterSixCalmUpdates() throws Exception {
        legionOfTwo();
        a.reportThreatEvent(new ThreatEvent.DamageDealt(player, 4f));
        Game.tick(world, 20);
        assertEquals(LegionGoal.APPROACH, legion.getCurrentGoal());
        // After method_31472 on the player, updates count as calm: 50 ticks keep APPROACH, the
        // sixth ten-tick update drops to ALERT, and six more drop to WANDER.
        player.method_31472();
        Game.tick(world, 50);
        assertEquals(LegionGoal.APPROACH, legion.getCurrentGoal());
        Game.tick(world, 10);
        assertEquals(LegionGoal.ALERT, legion.getCurrentGoal());
        Game.tick(world, 50);
        assertEquals(LegionGoal.ALERT, legion.getCurrentGoal());
        Game.tick(world, 10);
        assertEquals(LegionGoal.WANDER, legion.getCurrentGoal());
    }
}
