package com.midadex.ashen_legion.spawn;

import com.midadex.ashen_legion.AshenLegion;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/**
 * Loads {@link LegionEncounter} definitions from {@code data/<namespace>/legion_encounter/*.json}
 * files in any datapack (including datapacks enabled during world creation or via {@code /reload}).
 *
 * <p>JSON encounter IDs are derived from the file path relative to the {@code legion_encounter/}
 * folder — the namespace is preserved from the file's location. For example:
 * <ul>
 *   <li>{@code data/ashen-legion/legion_encounter/skeletal_horde.json} → {@code "ashen-legion:skeletal_horde"}</li>
 *   <li>{@code data/mypack/legion_encounter/my_siege.json}            → {@code "mypack:my_siege"}</li>
 * </ul>
 *
 * <p>Built-in encounters registered via {@link LegionSpawner#register} are preserved alongside
 * datapack encounters. Run {@code /reload} after editing a JSON file to pick up changes.
 */
public final class LegionEncounterLoader implements SimpleSynchronousResourceReloadListener {

    /**
     * Identifier that Fabric uses for this reload listener. It has to be distinct from other
     * listeners' ids.
     */
    private static final class_2960 FABRIC_ID = class_2960.method_60655("ashen-legion", "legion_encounters");

    /** Resource directory relative to {@code data/<namespace>/}. */
    private static final String FOLDER = "legion_encounter";
    private static final Gson GSON = new GsonBuilder().create();

    @Override
    public class_2960 getFabricId() {
        return FABRIC_ID;
    }

    @Override
    public void method_14491(class_3300 manager) {
        // This must run before loading, so files removed since the last reload disappear. Built-in
        // encounters are untouched. Pending spawns are dropped as well.
        LegionSpawner.clearDatapackEncounters();

        int loaded = 0;
        int failed = 0;

        // Finds files under "legion_encounter" in every namespace. Non-JSON files are filtered out
        // by the predicate.
        for (Map.Entry<class_2960, class_3298> entry :
                manager.method_14488(FOLDER, loc -> loc.method_12832().endsWith(".json")).entrySet()) {

            class_2960 resourceId = entry.getKey();
            try (InputStreamReader reader = new InputStreamReader(
                    entry.getValue().method_14482(), StandardCharsets.UTF_8)) {

                JsonElement json = GSON.fromJson(reader, JsonElement.class);
                DataResult<LegionEncounter> result = LegionEncounter.CODEC.parse(JsonOps.INSTANCE, json);

                // A file that fails validation is logged and skipped. The other files still load.
                if (result.result().isPresent()) {
                    // Strip the "FOLDER/" prefix and ".json" suffix to get just the encounter name,
                    // then prepend the namespace that owns this file.
                    // method_12832() returns the full path including the folder prefix
                    // (e.g. "legion_encounter/ancient_garrison.json"), so we must strip it.
                    // e.g. data/ashen-legion/legion_encounter/skeletal_horde.json → "ashen-legion:skeletal_horde"
                    String path = resourceId.method_12832(); // "legion_encounter/skeletal_horde.json"
                    // FOLDER.length() + 1 also skips the slash. For
                    // "legion_encounter/tower_defense.json" (35 chars), substring(17, 30) gives
                    // "tower_defense". Subfolders stay in the name, so "sub/x.json" becomes
                    // "sub/x".
                    String name = path.substring(FOLDER.length() + 1,
                                                 path.length() - ".json".length());
                    String encounterId = resourceId.method_12836() + ":" + name;
                    LegionSpawner.registerDatapack(result.result().get().withId(encounterId));
                    loaded++;
                } else {
                    String err = result.error()
                            .map(DataResult.Error::message)
                            .orElse("unknown error");
                    AshenLegion.LOGGER.error(
                            "[LegionEncounterLoader] Failed to parse {}: {}", resourceId, err);
                    failed++;
                }
            } catch (IOException | RuntimeException e) {
                AshenLegion.LOGGER.error(
                        "[LegionEncounterLoader] Could not read {}: {}", resourceId, e.getMessage());
                failed++;
            }
        }

        // Logged once per reload, with the failure count appended only when something failed.
        AshenLegion.LOGGER.info(
                "[LegionEncounterLoader] Loaded {} encounter(s){}",
                loaded,
                failed > 0 ? ", " + failed + " failed — check logs above" : "");
    }
}
