/*
 * Defines the closed set of threat events that ThreatTable scores. Each event carries its source
 * entity, and two also carry a damage amount or a distance. Because the interface is sealed, the
 * switches in ThreatTable can cover every case without a default.
 */
package com.midadex.ashen_legion.legion.threat;

import net.minecraft.class_1309;

public sealed interface ThreatEvent {
    class_1309 source();

    record DamageDealt(class_1309 source, float damageAmount) implements ThreatEvent {}

    record AllyKilled(class_1309 source) implements ThreatEvent {}

    record ProximityTick(class_1309 source, float distance) implements ThreatEvent {}

    record RangedAttackDetected(class_1309 source) implements ThreatEvent {}

    record FlankingDetected(class_1309 source) implements ThreatEvent {}

    record HealingObserved(class_1309 source) implements ThreatEvent {}
}
