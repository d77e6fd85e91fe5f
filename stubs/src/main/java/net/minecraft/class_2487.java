// Stand-in for Minecraft 1.21.1: NbtCompound.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_2487 implements class_2520 {
    private final Map<String, Object> values = new HashMap<>();

    public void method_25927(String key, UUID value) { values.put(key, value); }
    public UUID method_25926(String key) { return (UUID) values.get(key); }
    public boolean method_25928(String key) { return values.get(key) instanceof UUID; }
    public void method_10582(String key, String value) { values.put(key, value); }
    public String method_10558(String key) { return values.get(key) instanceof String s ? s : ""; }
    public void method_10569(String key, int value) { values.put(key, value); }
    public int method_10550(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public class_2520 method_10566(String key, class_2520 element) { return (class_2520) values.put(key, element); }
    /**
     * The type argument is ignored; Minecraft's getList gives an empty list when the stored list
     * holds another element type.
     */
    public class_2499 method_10554(String key, int type) { return values.get(key) instanceof class_2499 l ? l : new class_2499(); }
    public boolean method_10545(String key) { return values.containsKey(key); }
}
