/*
 * Checks ThreatTable scoring one event at a time: each case builds a fresh table for one
 * EngageBehavior, applies one ThreatEvent and reads the score stored for the source entity's id.
 * The first test pins each event kind's base weight and how behaviours scale it; the others cover
 * the per-entry cap and decay, whose argument maps entity ids to a float each.
 */
package com.midadex.ashen_legion.legion.threat;

import static com.midadex.ashen_legion.legion.EngageBehavior.*;
import static org.junit.jupiter.api.Assertions.*;

import com.midadex.ashen_legion.legion.EngageBehavior;

import java.util.Map;

import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class ThreatTableTest {
    /**
     * One world shared by all tests; each test instance makes its own source player in it.
     */
    private static final class_3218 WORLD = new class_3218(class_1937.field_25179, 1L);
    private final class_1309 source = new class_3222(WORLD);

    @Test
    void eventWeightsAndRoleModifiers() {
        // ATTACK_MAGIC is the baseline: 2 damage gives 30, which is 15 per point.
        assertEquals(30f, score(ATTACK_MAGIC, new ThreatEvent.DamageDealt(source, 2f)));
        assertEquals(200f, score(INTERCEPT, new ThreatEvent.AllyKilled(source)));
        // A ProximityTick at 12 scores 0.4 for DISPLACE.
        assertEquals(0.4f, score(DISPLACE, new ThreatEvent.ProximityTick(source, 12f)), 1e-6f);
        // Scores 0 yet must still leave an entry, since score unboxes the map value and would
        // throw on null.
        assertEquals(0f, score(ATTACK_MAGIC, new ThreatEvent.ProximityTick(source, 30f)));
        assertEquals(30f, score(ATTACK_MAGIC, new ThreatEvent.RangedAttackDetected(source)));
        assertEquals(40f, score(ATTACK_MAGIC, new ThreatEvent.FlankingDetected(source)));
        assertEquals(25f, score(ATTACK_MAGIC, new ThreatEvent.HealingObserved(source)));

        // Against the baseline, ATTACK_MELEE scales RangedAttackDetected by 1.5 (45 from 30) and
        // the 12-block proximity by 1.2 (0.48 from 0.4).
        assertEquals(45f, score(ATTACK_MELEE, new ThreatEvent.RangedAttackDetected(source)));
        assertEquals(0.48f, score(ATTACK_MELEE, new ThreatEvent.ProximityTick(source, 12f)), 1e-6f);
        // ATTACK_RANGED scales that proximity by 1.4 and BRACE by 2.
        assertEquals(0.56f, score(ATTACK_RANGED, new ThreatEvent.ProximityTick(source, 12f)), 1e-6f);
        assertEquals(0.8f, score(BRACE, new ThreatEvent.ProximityTick(source, 12f)), 1e-6f);
        // BRACE also raises damage by 1.3, turning 30 into 39.
        assertEquals(39f, score(BRACE, new ThreatEvent.DamageDealt(source, 2f)), 1e-4f);
        // SURROUND halves flanking, 40 to 20; RALLY doubles an ally kill, 200 to 400, and leaves
        // damage at 30.
        assertEquals(20f, score(SURROUND, new ThreatEvent.FlankingDetected(source)));
        assertEquals(400f, score(RALLY, new ThreatEvent.AllyKilled(source)));
        assertEquals(30f, score(RALLY, new ThreatEvent.DamageDealt(source, 2f)));
    }

    @Test
    void scoresAreCappedWhenTheyAddUp() {
        ThreatTable table = new ThreatTable(ATTACK_MAGIC);
        // Thirty ally kills at 200 each would add up to 6000; the stored score stops at 5000.
        for (int i = 0; i < 30; i++) table.applyEvent(new ThreatEvent.AllyKilled(source));
        assertEquals(5000f, table.getScores().get(source.method_5667()));
    }

    @Test
    void decayOutsideRangeFasterOutOfSightAndDropsSmallScores() {
        class_1309 near = new class_3222(WORLD), far = new class_3222(WORLD), small = new class_3222(WORLD);
        ThreatTable table = new ThreatTable(ATTACK_MAGIC);
        // source, near and far each start at 150 from 10 damage.
        for (class_1309 e : new class_1309[] {source, near, far}) table.applyEvent(new ThreatEvent.DamageDealt(e, 10f));
        // small gets only a proximity score, which decay must then remove entirely.
        table.applyEvent(new ThreatEvent.ProximityTick(small, 0f));
        // near at 10 keeps its 150, far at 30 is multiplied by 0.92 to 138, and source, absent
        // from the map, by 0.80 to 120.
        table.decay(Map.of(near.method_5667(), 10f, far.method_5667(), 30f, small.method_5667(), 5f));
        assertEquals(150f, table.getScores().get(near.method_5667()));
        assertEquals(150f * 0.92f, table.getScores().get(far.method_5667()), 1e-3f);
        assertEquals(150f * 0.80f, table.getScores().get(source.method_5667()), 1e-3f);
        assertFalse(table.getScores().containsKey(small.method_5667()));
    }

    /**
     * A fresh table per call, so each expectation holds for one event alone.
     */
    private float score(EngageBehavior behavior, ThreatEvent event) {
        ThreatTable table = new ThreatTable(behavior);
        table.applyEvent(event);
        return table.getScores().get(source.method_5667());
    }
}
