// Stand-in for Fabric API: EntityRendererRegistry; the host draws an entity with its type's renderer.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;
import net.minecraft.class_897;

public final class EntityRendererRegistry {
    private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new HashMap<>();
    private static final Map<class_1299<?>, class_897<?>> RENDERERS = new HashMap<>();

    public static <E extends class_1297> void register(class_1299<? extends E> type, class_5617<E> factory) {
        FACTORIES.put(type, factory);
    }

    /** Host: draws the entity once and tells what was drawn. */
    @SuppressWarnings("unchecked")
    public static <E extends class_1297> String draw(E entity) {
        class_5617<E> factory = (class_5617<E>) FACTORIES.get(entity.method_5864());
        if (factory == null) throw new IllegalStateException("No renderer registered for " + entity.method_5864());
        return ((class_897<E>) RENDERERS.computeIfAbsent(entity.method_5864(),
                type -> factory.create(new class_5617.class_5618()))).draw(entity);
    }
}
