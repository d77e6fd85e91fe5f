/*
 * Renders Legion mobs on the client through AzureLib, choosing the model and texture for each
 * entity from its numeric id. The model, the texture and the render type all rebuild their paths
 * from the constructor's arguments, so the texture the render type uses always matches the texture
 * the renderer picks.
 */
package com.midadex.ashen_legion.renderer.mob;

import com.midadex.ashen_legion.animation.LegionAnimationProvider;

import mod.azure.azurelib.common.render.entity.AzEntityRenderer;
import mod.azure.azurelib.common.render.entity.AzEntityRendererConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1588;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_5617;

/**
 * Fabric keeps this class only in the client environment, so server-side code must not reference
 * it.
 */
@Environment(EnvType.CLIENT)
public class AzLegionRenderer<T extends class_1588> extends AzEntityRenderer<T> {
    public static final class_2960 BOW = class_2960.method_60655("ashen-legion", "textures/entity/legion_ranged.png");
    public static final class_2960 MELEE = class_2960.method_60655("ashen-legion", "textures/entity/legion_melee.png");

    /**
     * Each path keeps only the text before its first dot and always uses the ashen-legion
     * namespace. For example, a model "geo/legion.geo.json", a texture
     * "textures/entity/legion.png" and entity id 6 give "geo/legion_headless.geo.json" and
     * "textures/entity/legion_rust.png", because 6 % 2 is 0 and 6 % 4 is 2.
     */
    public AzLegionRenderer(class_2960 model, class_2960 texture, class_5617.class_5618 ctx) {
        // Even entity ids use the headless model; ids with (id % 4) >= 2 use the rusted texture.
        super(AzEntityRendererConfig.builder(entity ->
                        class_2960.method_60655("ashen-legion",
                                model.method_12832().split("\\.")[0]
                                        + (entity.method_5628() % 2 == 0 ? "_headless.geo" : ".geo") + ".json"),
                        entity -> class_2960.method_60655("ashen-legion",
                                texture.method_12832().split("\\.")[0]
                                        + (entity.method_5628() % 4 >= 2 ? "_rust" : "") + ".png"))

                .setAnimatorProvider(LegionAnimationProvider::new)
                .setRenderType(entity ->
                        class_1921.method_23580(
                                class_2960.method_60655("ashen-legion",
                                        texture.method_12832().split("\\.")[0]
                                                + (entity.method_5628() % 4 >= 2 ? "_rust" : "") + ".png")))
                .build(),
                ctx);
    }
}
