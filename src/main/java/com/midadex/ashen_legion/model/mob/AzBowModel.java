/*
 * Client-only renderer for LegionBowEntity that hands its config and context straight to
 * AzEntityRenderer, and holds a model path in the ashen-legion namespace.
 */
package com.midadex.ashen_legion.model.mob;

import com.midadex.ashen_legion.entity.LegionBowEntity;

import mod.azure.azurelib.common.render.entity.AzEntityRenderer;
import mod.azure.azurelib.common.render.entity.AzEntityRendererConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_5617;

@Environment(EnvType.CLIENT)
public class AzBowModel extends AzEntityRenderer<LegionBowEntity> {
    protected AzBowModel(AzEntityRendererConfig<LegionBowEntity> config, class_5617.class_5618 context) {
        super(config, context);

    }

    /**
     * Not read inside this class, since the constructor gets what it renders through the config.
     */
    public static final class_2960 MODEL = class_2960.method_60655(
            "ashen-legion", "geo/legion.geo.json");
}
