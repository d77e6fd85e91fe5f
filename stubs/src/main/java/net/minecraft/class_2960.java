// Stand-in for Minecraft 1.21.1: Identifier ("namespace:path").
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public record class_2960(String method_12836, String method_12832) {
    /**
     * Parsing always succeeds; Minecraft's Identifier codec returns an error for invalid
     * characters.
     */
    public static final Codec<class_2960> field_25139 = Codec.STRING.comapFlatMap(s -> {
        int colon = s.indexOf(':');
        return DataResult.success(colon < 0 ? new class_2960("minecraft", s)
                : new class_2960(s.substring(0, colon), s.substring(colon + 1)));
    }, class_2960::toString);

    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }

    @Override
    public String toString() { return method_12836 + ":" + method_12832; }
}
