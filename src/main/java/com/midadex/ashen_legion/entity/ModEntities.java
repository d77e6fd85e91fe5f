/*
 * Declares the two legion entity types and gives each its default attributes. The types are
 * registered by the static initializer the first time the class loads. register() must still be
 * called to attach attributes, class_1642's for the melee mob and class_1547's for the bow mob.
 */
package com.midadex.ashen_legion.entity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1547;
import net.minecraft.class_1642;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModEntities {
    public static final class_1299<LegionMeleeEntity> LEGION_MELEE = register("legion_melee",
            class_1299.class_1300.method_5903(LegionMeleeEntity::new, class_1311.field_6302).method_17687(0.6f, 1.95f));
    public static final class_1299<LegionBowEntity> LEGION_BOW = register("legion_bow",
            class_1299.class_1300.method_5903(LegionBowEntity::new, class_1311.field_6302).method_17687(0.6f, 1.99f));

    /**
     * Names the built type after its path, registers it as ashen-legion:<name> in
     * class_7923.field_41177 and returns the registered value for the static field to hold.
     */
    private static <T extends class_1297> class_1299<T> register(String name, class_1299.class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177,
                class_2960.method_60655("ashen-legion", name), builder.method_5905(name));
    }

    /** Registers the entity types and their attributes. */
    public static void register() {
        FabricDefaultAttributeRegistry.register(LEGION_MELEE, class_1642.method_26940());
        FabricDefaultAttributeRegistry.register(LEGION_BOW, class_1547.method_26905());
    }
}
