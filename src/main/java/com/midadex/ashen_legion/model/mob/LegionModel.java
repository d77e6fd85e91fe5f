/*
 * Client-only model for LegionMeleeEntity and its subtypes. It passes the root part to class_572's
 * constructor and exposes a geometry identifier.
 */
package com.midadex.ashen_legion.model.mob;

import com.midadex.ashen_legion.entity.LegionMeleeEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_572;
import net.minecraft.class_630;

@Environment(EnvType.CLIENT)
public class LegionModel<T extends LegionMeleeEntity > extends class_572<T> {
    public LegionModel(class_630 root) {
        super(root);

    }

    /**
     * This resolves to the same resource as AzMeleeModel.MODEL, so changing one path without the
     * other makes them diverge.
     */
    public static final class_2960 MODEL = class_2960.method_60655(
            "ashen-legion", "geo/legion.geo.json");
}
