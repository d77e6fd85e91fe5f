/*
 * Client-only entry point that binds each legion entity type to the shared AzLegionRenderer,
 * paired with that type's model and its own renderer constant (MELEE or BOW).
 */
package com.midadex.ashen_legion;

import com.midadex.ashen_legion.entity.ModEntities;
import com.midadex.ashen_legion.model.mob.AzBowModel;
import com.midadex.ashen_legion.model.mob.AzMeleeModel;
import com.midadex.ashen_legion.renderer.mob.AzLegionRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

@Environment(EnvType.CLIENT)
public class AshenLegionClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Each lambda is a factory, so no renderer is built here; one is created from the context
        // the registry passes in later.
        EntityRendererRegistry.register(ModEntities.LEGION_MELEE,
                ctx -> new AzLegionRenderer<>(AzMeleeModel.MODEL, AzLegionRenderer.MELEE, ctx));
        EntityRendererRegistry.register(ModEntities.LEGION_BOW,
                ctx -> new AzLegionRenderer<>(AzBowModel.MODEL, AzLegionRenderer.BOW, ctx));
    }
}
