/*
 * Client-only model for LegionBowEntity and its subtypes. It only passes the root part to
 * class_572's constructor and adds no behavior of its own.
 */
package com.midadex.ashen_legion.model.mob;

import com.midadex.ashen_legion.entity.LegionBowEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_572;
import net.minecraft.class_630;

@Environment(EnvType.CLIENT)
public class LegionBowMobModel<T extends LegionBowEntity > extends class_572<T> {
    public LegionBowMobModel(class_630 root) {
        super(root);
    }
}
