/*
 * Common entry point that sets the mod up in a fixed order: entity types and attributes, then the
 * legion and spawner event hooks, then a reload listener that loads encounter data from
 * class_3264.field_14190 resources.
 */
package com.midadex.ashen_legion;

import com.midadex.ashen_legion.entity.ModEntities;
import com.midadex.ashen_legion.legion.LegionManager;
import com.midadex.ashen_legion.spawn.LegionEncounterLoader;
import com.midadex.ashen_legion.spawn.LegionSpawner;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_3264;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AshenLegion implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("ashen-legion");

    @Override
    public void onInitialize() {
        // Calling this loads ModEntities, whose static fields register both entity types before
        // their attributes are attached.
        ModEntities.register();
        LegionManager.registerEvents();
        LegionSpawner.registerEvents();
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new LegionEncounterLoader());
    }
}
