/*
 * Legion archer built on class_1613. Its constructor casts itself to LegionMob, which the class
 * does not declare, so the cast needs LegionMob on the runtime class; it then sets ATTACK_RANGED.
 */
package com.midadex.ashen_legion.entity;

import com.midadex.ashen_legion.legion.EngageBehavior;
import com.midadex.ashen_legion.legion.LegionMob;

import net.minecraft.class_1299;
import net.minecraft.class_1613;
import net.minecraft.class_1937;

public class LegionBowEntity extends class_1613 {
    public LegionBowEntity(class_1299<? extends class_1613> type, class_1937 world) {
        super(type, world);
        ((LegionMob) this).setEngageBehavior(EngageBehavior.ATTACK_RANGED);
    }
}
