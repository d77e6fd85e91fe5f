package com.midadex.ashen_legion.legion;

import com.midadex.ashen_legion.entity.Goals;
import com.midadex.ashen_legion.legion.threat.ThreatEvent;
import com.midadex.ashen_legion.legion.threat.ThreatTable;

import net.minecraft.class_1309;
import net.minecraft.class_1355;

import org.jetbrains.annotations.Nullable;

public interface LegionMob {
    //getLegion Gets the fucking legion of the mob.
    @Nullable  Legion getLegion();

    //setLegion Sets the legion of the mob.
    void setLegion(@Nullable Legion legion);

    //hasLegion Returns true if the mob belongs to a legion.
    default boolean hasLegion() { return getLegion() != null; }

    //getLegionMobType Returns the mob's type key.
    String getLegionMobType();

    //getEngageBehavior Behavior Legion assigns when mob dictates combat engagement style.
    EngageBehavior getEngageBehavior();

    //setEngageBehavior Sets the engage behavior of the mob.
    void setEngageBehavior(EngageBehavior behavior);

    //getLocalThreatTable Gives access to personal threat table.
    ThreatTable getLocalThreatTable();

    //reportThreatEvent Report threat events, add, alerts, damage ticks and proximity ticks.
    void reportThreatEvent(ThreatEvent event);

    //getAssignedTarget Current assigned legion target if applicable
    @Nullable class_1309 getAssignedTarget();

    //setAssignedTarget Sets the assigned legion target.
    void setAssignedTarget(@Nullable class_1309 target);

    // Called when legion's goal changes to re-tune AI behavior
    default void onLegionGoalChanged(LegionGoal goal, @Nullable class_1355 goalSelector, @Nullable LegionMobData legionData) {
        if (goalSelector == null){
            return;
        }
        if (legionData == null){
            return;
        }
        if (legionData.goals == null){
            legionData.goals = new Goals(legionData);
        }

        goalSelector.method_6280(legionData.goals.regroupGoal);
        goalSelector.method_6280(legionData.goals.wanderGoal);
        goalSelector.method_6280(legionData.goals.targetGoal);

        switch (goal) {
            case WANDER -> {

                goalSelector.method_6277(1, legionData.goals.wanderGoal);
            }
            case ALERT -> {
                goalSelector.method_6277(1, legionData.goals.wanderGoal);

            }
            case APPROACH -> {
                goalSelector.method_6277(1, legionData.goals.targetGoal);

            }
            case ENGAGE -> {

            }
            case REGROUP -> {

                goalSelector.method_6277(1, legionData.goals.regroupGoal);
            }
        }
    }

    //onAddedToLegion Called when the mob joins a legion.
    void onAddedToLegion(Legion legion);

    //onRemovedFromLegion Called when the mob leaves a legion.
    void onRemovedFromLegion();

    //onDeathInLegion Called when the mob dies within a legion.
    void onDeathInLegion();
}
