/*
 * Keeps one mob's running threat score for each source entity, keyed by UUID. Events add a
 * weighted amount through applyEvent, decay shrinks scores over time and drops small ones, and
 * topThreat picks the highest score. The EngageBehavior given at construction is fixed for the
 * table's lifetime and scales the weight of each event type.
 */
package com.midadex.ashen_legion.legion.threat;

import com.midadex.ashen_legion.legion.EngageBehavior;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class ThreatTable {

    // Decay constants
    private static final float IN_SIGHT_DECAY = 0.92F;
    /**
     * Per-call decay multipliers: 0.92 applies when a distance is known but beyond range, and 0.80
     * applies when no distance is known. A score of 10 with no distance falls to about 1.07 after
     * ten calls and is removed on the eleventh.
     */
    private static final float OUT_OF_SIGHT_DECAY = 0.80F;
    private static final float DISTANCE_DECAY_RANGE = 24.0F;
    private static final float MIN_THRESHOLD = 1.0F;
    private static final float MAX_SCORE = 5000.0F;

    // Base event weights
    private static final float BASE_DAMAGE_MULTIPLIER = 15.0F;
    private static final float BASE_ALLY_KILLED = 200.0F;
    private static final float BASE_PROXIMITY = 0.8F;
    private static final float BASE_RANGED_ATTACK = 30.0F;
    private static final float BASE_FLANKING = 40.0F;
    private static final float BASE_HEALING = 25.0F;

    /**
     * Scores are only created by applyEvent and only shrunk by decay, remove or clear.
     */
    private final Map<UUID, Float> scores = new HashMap<>();
    private final EngageBehavior behavior;

    public ThreatTable(EngageBehavior behavior) {
        this.behavior = behavior;
    }

    public void applyEvent(ThreatEvent event) {
        // The base weight is multiplied by the role factor. For example, a DamageDealt of 4 under
        // BRACE gives 4 × 15 = 60, then × 1.3 = 78.
        float delta = baseDelta(event) * roleModifier(event);
        UUID id = event.source().method_5667();
        // A new source takes the delta as given, while an existing source has the sum capped at
        // MAX_SCORE.
        scores.merge(id, delta, (existing, d) -> Math.min(existing + d, MAX_SCORE));
    }

    /**
     * Should run once per scoring period, with distances holding only the sources the caller can
     * measure. A missing id falls back to Float.MAX_VALUE, which decays it at the faster
     * out-of-sight rate.
     */
    public void decay(Map<UUID, Float> distances) {
        scores.replaceAll((id, score) -> {
            float dist = distances.getOrDefault(id, Float.MAX_VALUE);
            if (dist <= DISTANCE_DECAY_RANGE) return score; // within decay range — no decay
            // containsKey separates an id that is known but too far away from one that is absent
            // from the map.
            float factor = distances.containsKey(id) ? IN_SIGHT_DECAY : OUT_OF_SIGHT_DECAY;
            return score * factor;
        });
        // Remove entries below threshold
        scores.entrySet().removeIf(e -> e.getValue() < MIN_THRESHOLD);
    }

    /**
     * Returns empty when the table is empty. On a tie, the entry met first in HashMap iteration
     * order wins, and that order is unspecified.
     */
    public Optional<UUID> topThreat() {
        return scores.entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey);
    }

    /**
     * This is a read-only view, so it reflects later changes to the table.
     */
    public Map<UUID, Float> getScores() {
        return Collections.unmodifiableMap(scores);
    }

    public boolean isEmpty() {
        return scores.isEmpty();
    }

    public void remove(UUID id) {
        scores.remove(id);
    }

    public void clear() {
        scores.clear();
    }

    private float baseDelta(ThreatEvent event) {
        return switch (event) {
            case ThreatEvent.DamageDealt e -> e.damageAmount() * BASE_DAMAGE_MULTIPLIER;
            case ThreatEvent.AllyKilled ignored -> BASE_ALLY_KILLED;
            case ThreatEvent.ProximityTick e -> proximityDelta(e.distance());
            case ThreatEvent.RangedAttackDetected ignored -> BASE_RANGED_ATTACK;
            case ThreatEvent.FlankingDetected ignored -> BASE_FLANKING;
            case ThreatEvent.HealingObserved ignored -> BASE_HEALING;
        };
    }

    private float proximityDelta(float distance) {
        // normalized in [0, 1]: 1.0 at point-blank, 0.0 at DISTANCE_DECAY_RANGE
        float normalized = Math.max(0, DISTANCE_DECAY_RANGE - distance) / DISTANCE_DECAY_RANGE;
        // At distance 6 this gives (24 − 6) / 24 = 0.75, times 0.8 = 0.6. Any distance of 24 or
        // more yields 0.
        return normalized * BASE_PROXIMITY;
    }

    private float roleModifier(ThreatEvent event) {
        // The switch has no default, so a new EngageBehavior constant must be added here before
        // the code compiles.
        return switch (behavior) {
            case ATTACK_MELEE -> switch (event) {
                case ThreatEvent.RangedAttackDetected ignored -> 1.5F;
                case ThreatEvent.ProximityTick ignored -> 1.2F;
                default -> 1.0F;
            };
            case ATTACK_RANGED -> switch (event) {
                case ThreatEvent.ProximityTick ignored -> 1.4F; // prioritize proximity more
                default -> 1.0F;
            };
            case BRACE -> switch (event) {
                case ThreatEvent.ProximityTick ignored -> 2.0F; // weight proximity heavily
                case ThreatEvent.DamageDealt ignored -> 1.3F;
                default -> 1.0F;
            };
            case SURROUND -> switch (event) {
                case ThreatEvent.FlankingDetected ignored -> 0.5F; // flanking weighs less
                default -> 1.0F;
            };
            case RALLY -> switch (event) {
                case ThreatEvent.AllyKilled ignored -> 2.0F; // ally killers weigh double
                default -> 1.0F;
            };
            // These behaviors leave every event at its base weight.
            case INTERCEPT, DISPLACE, ATTACK_MAGIC -> 1.0F;
        };
    }
}
