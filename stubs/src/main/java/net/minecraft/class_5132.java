// Stand-in for Minecraft 1.21.1: DefaultAttributeContainer and its Builder.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5132 {
    public static class class_5133 {
        /** Host: attribute values. */
        public final Map<class_6880<class_1320>, Double> values = new HashMap<>();

        public class_5133 add(class_6880<class_1320> attribute, double value) {
            values.put(attribute, value);
            return this;
        }
    }
}
