/*
 * Melee legion mob: a class_1642 subclass that adds nothing and, unlike the bow mob, sets no
 * engage behavior.
 */
package com.midadex.ashen_legion.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_1937;

public class LegionMeleeEntity extends class_1642 {
    public LegionMeleeEntity(class_1299<? extends class_1642> type, class_1937 world) {
        super(type, world);
    }
}
