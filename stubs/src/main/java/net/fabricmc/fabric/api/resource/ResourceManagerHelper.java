// Stand-in for Fabric API: ResourceManagerHelper; the host hands every listener a resource manager on a (re)load.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3264;
import net.minecraft.class_3300;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);
    private final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

    public static ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) { listeners.add(listener); }

    /** Host: a (re)load of the resources. */
    public void reload(class_3300 manager) {
        for (SimpleSynchronousResourceReloadListener listener : listeners) listener.method_14491(manager);
    }
}
