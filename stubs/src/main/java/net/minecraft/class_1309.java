// Stand-in for Minecraft 1.21.1: LivingEntity.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    /** Host: current health; the entity dies at zero. */
    public float health = 20f;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public boolean method_5805() { return super.method_5805() && health > 0f; }

    /**
     * Takes the full amount at once, with none of the armor, resistance or hurt cooldown that
     * Minecraft applies.
     */
    public boolean method_5643(class_1282 source, float amount) {
        if (!method_5805()) return false;
        health -= amount;
        if (health <= 0f) method_6078(source);
        return true;
    }

    public void method_6078(class_1282 source) {}

    public double method_45325(class_6880<class_1320> attribute) {
        class_5132.class_5133 defaults = method_5864().defaultAttributes;
        if (defaults == null || !defaults.values.containsKey(attribute))
            throw new IllegalArgumentException("No attribute registered for " + method_5864());
        return defaults.values.get(attribute);
    }
}
