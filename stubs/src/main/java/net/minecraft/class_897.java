// Stand-in for Minecraft 1.21.1: EntityRenderer (no renderer here: drawing opens the resources it names).
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    /**
     * Context ignored here, unlike Minecraft's renderer, which keeps parts of it.
     */
    protected class_897(class_5617.class_5618 context) {}

    /** Host: draws an entity and tells what was drawn. */
    public abstract String draw(T entity);
}
