// Stand-in for Minecraft 1.21.1: GoalSelector; stops goals that should not go on, starts those that can, ticks the rest.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class class_1355 {
    private final Set<class_1352> goals = new LinkedHashSet<>();
    private final Set<class_1352> running = new HashSet<>();

    public void method_6277(int priority, class_1352 goal) { goals.add(goal); }

    public void method_6280(class_1352 goal) {
        if (running.remove(goal)) goal.method_6270();
        goals.remove(goal);
    }

    /** Host: one tick of the selector. */
    public void tick() {
        running.removeIf(goal -> {
            if (goal.method_6266()) return false;
            goal.method_6270();
            return true;
        });
        for (class_1352 goal : new ArrayList<>(goals)) {
            if (!running.contains(goal) && goal.method_6264()) {
                goal.method_6269();
                running.add(goal);
            }
        }
        new ArrayList<>(running).forEach(class_1352::method_6268);
    }

    /** Host: the goals added. */
    public Set<class_1352> goals() { return goals; }
}
