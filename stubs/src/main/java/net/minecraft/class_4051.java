// Stand-in for Minecraft 1.21.1: TargetPredicate.
package net.minecraft;

public class class_4051 {
    private double baseMaxDistance = -1;

    public static class_4051 method_36625() { return new class_4051(); }

    public class_4051 method_18418(double distance) {
        this.baseMaxDistance = distance;
        return this;
    }

    /**
     * Checks only life and distance; Minecraft also weighs visibility and teams.
     */
    public boolean method_18419(class_1309 tester, class_1309 target) {
        return tester != target && target.method_5805()
                && (baseMaxDistance < 0 || tester.method_5739(target) <= baseMaxDistance);
    }
}
