/*
 * Builds three goals from one mob's legion data, all steering that mob's single navigation object:
 * a random wander while idle, a pursuit of the assigned target and a walk back to the legion
 * centre. None of them caches the target or the legion; each check and tick reads them again from
 * the legion data, so changes made elsewhere show on the next tick. The goals are only built and
 * exposed as fields; nothing here adds them to a goal selector.
 */
package com.midadex.ashen_legion.entity;

import com.midadex.ashen_legion.legion.Legion;
import com.midadex.ashen_legion.legion.LegionMobData;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1408;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2902;

/** The goals a Legion gives its members: wander when idle, move to the assigned target, regroup at the centre. */
public class Goals {
    /**
     * Bound of the random roll in the wander start check; only a roll of exactly 0 starts a
     * wander.
     */
    private static final int WANDER_CHANCE = 120;
    /**
     * Largest offset in blocks, in either direction, drawn separately for x and for z of a wander
     * destination.
     */
    private static final int WANDER_RANGE = 10;

    public final class_1352 wanderGoal;
    public final class_1352 targetGoal;
    public final class_1352 regroupGoal;

    public Goals(LegionMobData<?> legionData) {
        // The cast requires the legion data's owner to be a class_1308; any other owner fails here
        // with a ClassCastException.
        class_1308 mob = (class_1308) legionData.owner;
        class_1408 navigation = mob.method_5942();

        wanderGoal = new class_1352() {
            @Override
            public boolean method_6264() {
                return navigation.method_6357() && mob.method_37908().method_8409().method_43048(WANDER_CHANCE) == 0;
            }

            @Override
            public boolean method_6266() { return !navigation.method_6357(); }

            @Override
            public void method_6269() {
                class_1937 world = mob.method_37908();
                // Both offsets start from the mob's current block position, so wandering drifts
                // from wherever the mob stands rather than from the legion centre.
                int x = mob.method_24515().method_10263() + world.method_8409().method_39332(-WANDER_RANGE, WANDER_RANGE);
                int z = mob.method_24515().method_10260() + world.method_8409().method_39332(-WANDER_RANGE, WANDER_RANGE);
                // Adding 0.5 aims at the middle of the chosen block column, and y is the
                // method_8624 height of that column; a mob at block x 100 with an offset of -3
                // heads for x 97.5.
                navigation.method_6337(x + 0.5, world.method_8624(class_2902.class_2903.field_13202, x, z), z + 0.5, 1.0);
            }
        };

        targetGoal = new class_1352() {
            @Override
            public boolean method_6264() { return legionData.getAssignedTarget() != null; }

            @Override
            public void method_6268() {
                // The target is read again and navigation re-aimed on every tick, so a moving
                // target is followed; a target that became null since the start check just skips
                // that tick.
                class_1309 target = legionData.getAssignedTarget();
                if (target != null) navigation.method_6335(target, 1.0);
            }

            @Override
            public void method_6270() { navigation.method_6340(); }
        };

        regroupGoal = new class_1352() {
            @Override
            public boolean method_6264() { return legionData.getLegion() != null; }

            @Override
            public void method_6268() {
                Legion legion = legionData.getLegion();
                // Checked again because the legion can be cleared between the start check and a
                // tick.
                if (legion == null) return;
                class_243 centre = legion.getCenterPos();
                // Heads for the current centre on every tick, so the mob follows the centre as it
                // moves.
                navigation.method_6337(centre.field_1352, centre.field_1351, centre.field_1350, 1.0);
            }

            @Override
            public void method_6270() { navigation.method_6340(); }
        };
    }
}
