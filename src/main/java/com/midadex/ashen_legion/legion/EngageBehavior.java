/*
 * Combat roles for legion members; LegionMobData builds each ThreatTable from one of them.
 */
package com.midadex.ashen_legion.legion;

public enum EngageBehavior {
    ATTACK_MELEE,
    ATTACK_RANGED,
    ATTACK_MAGIC,
    SURROUND,
    INTERCEPT,
    BRACE,
    DISPLACE,
    RALLY
}
