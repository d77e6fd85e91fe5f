// Stand-in for Minecraft 1.21.1: PersistentStateManager.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private final Map<String, class_18> loaded = new HashMap<>();
    final Map<String, class_2487> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        // Passes null where Minecraft gives the deserializer the world's registry lookup.
        return (T) loaded.computeIfAbsent(id, key -> saved.containsKey(key)
                ? type.deserializer().apply(saved.get(key), null) : type.constructor().get());
    }

    Map<String, class_2487> save() {
        loaded.forEach((id, state) -> saved.put(id, state.method_75(new class_2487(), null)));
        return Map.copyOf(saved);
    }
}
