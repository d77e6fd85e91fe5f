// Stand-in for DataFixerUpper: JsonOps, the JSON format that codecs here decode.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}
}
