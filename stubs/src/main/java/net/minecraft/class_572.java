// Stand-in for Minecraft 1.21.1: BipedEntityModel.
package net.minecraft;

public class class_572<T extends class_1309> {
    /**
     * Root ignored here; Minecraft's model looks up its named child parts.
     */
    public class_572(class_630 root) {}
}
