/*
 * Coordinates a group of LegionMob members as one unit, doing real work only on every tenth call
 * to tick. Each update drops dead members, averages member positions into centerPos, merges every
 * member's local threat table into aggregatedThreats and picks the highest-scoring target as
 * primaryTarget. A goal state machine then steps through WANDER, ALERT, APPROACH and ENGAGE by
 * threat thresholds and distance, with heavy losses forcing REGROUP. Last, the resolved primary
 * target is pushed to every member. fromNbt restores goal and counts only, and members rejoin
 * later through addMember.
 */
package com.midadex.ashen_legion.legion;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

public class Legion {
    private static final float ALERT_THRESHOLD = 50f;
    private static final float ENGAGE_THRESHOLD = 150f;
    private static final float CASUALTY_THRESHOLD = 0.60f;
    private static final float MAX_AGGREGATE_THREAT = 2000f;
    private static final float ENGAGEMENT_RANGE = 12f;
    /**
     * Goal logic runs once per UPDATE_INTERVAL calls to tick, so HYSTERESIS_UPDATES of 6 means 60
     * calls and REGROUP_TIMEOUT_UPDATES of 16 means 160 calls.
     */
    private static final int UPDATE_INTERVAL = 10;
    private static final int HYSTERESIS_UPDATES = 6;
    private static final int REGROUP_TIMEOUT_UPDATES = 16;
    private static final float REGROUP_RADIUS = 8f;
    private static final float REGROUP_COMPLETION_RATIO = 0.80f;


    private final UUID legionId;
    private final Set<LegionMob> members = new HashSet<>();
    private final Map<String, Integer> mobTypeComposition = new HashMap<>();

    /**
     * Baseline for the casualty ratio; it is reset to currentMobCount when a regroup ends, so
     * later losses are measured from the post-regroup size.
     */
    public int originalMobCount;
    /**
     * Decremented by pruning and onMemberDeath but never raised by addMember, so it can differ
     * from members.size().
     */
    private int currentMobCount;

    private LegionGoal currentGoal = LegionGoal.WANDER;
    /**
     * Counts consecutive updates with threat below the current goal's threshold; every goal change
     * resets it.
     */
    private int hysteresisTimer = 0;
    private int regroupTimer = 0;
    private int tickCounter = 0;

    private final Map<UUID, Float> aggregatedThreats = new HashMap<>();
    @Nullable private UUID primaryTarget = null;
    private class_243 centerPos = class_243.field_1353;

    public Legion(UUID id, Collection<LegionMob> initialMembers) {
        this.legionId = id;
        initialMembers.forEach(this::addMember);
        // Taken from the set size after addMember, so a mob listed twice in initialMembers counts
        // once.
        this.originalMobCount = members.size();
        this.currentMobCount  = originalMobCount;
    }

    private Legion(UUID id) {
        this.legionId = id;
    }

    public static Legion createShell(UUID id) {
        return new Legion(id);
    }

    /**
     * Members, threats and centerPos stay empty or at field_1353 until members rejoin through
     * addMember. An unknown goal name makes LegionGoal.valueOf throw.
     */
    public static Legion fromNbt(class_2487 nbt) {
        UUID id = nbt.method_25926("id");
        Legion shell = createShell(id);
        shell.currentGoal     = LegionGoal.valueOf(nbt.method_10558("goal"));
        shell.originalMobCount = nbt.method_10550("originalCount");
        shell.currentMobCount  = nbt.method_10550("currentCount");
        if (nbt.method_25928("primaryTarget")) {
            shell.primaryTarget = nbt.method_25926("primaryTarget");
        }
        return shell;
    }

    public void tick(class_3218 world) {
        if (++tickCounter < UPDATE_INTERVAL) return;
        tickCounter = 0;

        // Order matters: pruning first keeps dead mobs out of the center and threat sums, and
        // centerPos must be current before the range checks in the goal logic.
        pruneStaleMembers();
        updateCenterPos();
        aggregateThreats();

        if (currentGoal == LegionGoal.REGROUP) {
            tickRegroup();
        } else {
            // If the casualty check switches to REGROUP, the switch below has no REGROUP case and
            // does nothing this update.
            checkCasualtyTrigger();
            checkGoalTransitions(world);
        }

        // Runs every update, so members lose their assigned target as soon as primaryTarget no
        // longer resolves.
        pushTargetAssignments(world);
    }

    private void pruneStaleMembers() {
        // Only class_1308 members failing method_5805 are removed; they get no onRemovedFromLegion
        // call, and currentMobCount is floored at zero.
        members.removeIf(m -> {
            if (m instanceof class_1308 mob && !mob.method_5805()) {
                mobTypeComposition.merge(m.getLegionMobType(), -1, Integer::sum);
                currentMobCount = Math.max(0, currentMobCount - 1);
                return true;
            }
            return false;
        });
    }

    private void updateCenterPos() {
        if (members.isEmpty()) return;
        class_243 sum = class_243.field_1353;
        int count = 0;
        for (LegionMob m : members) {
            if (m instanceof class_1308 mob) {
                sum = sum.method_1019(mob.method_19538());
                count++;
            }
        }
        // Non-class_1308 members are left out of the average; with none, the previous centerPos is
        // kept.
        if (count > 0) centerPos = sum.method_1021(1.0 / count);
    }

    private void aggregateThreats() {
        // collect all targets any member knows about
        Set<UUID> allTargets = new HashSet<>();
        for (LegionMob m : members)
            allTargets.addAll(m.getLocalThreatTable().getScores().keySet());

        aggregatedThreats.clear();
        for (UUID targetId : allTargets) {
            float score = aggregateScoreForTarget(targetId);
            if (score > 0f) aggregatedThreats.put(targetId, score);
        }

        // Among equal scores, the pick depends on HashMap iteration order.
        primaryTarget = aggregatedThreats.entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse(null);
    }

    /**
     * Sorted high to low, each next score is weighted by 0.9 times the previous weight. Example:
     * 100, 80 and 50 give 100 + 72 + 40.5 = 212.5; the sum is capped at MAX_AGGREGATE_THREAT of
     * 2000.
     */
    private float aggregateScoreForTarget(UUID targetId) {
        List<Float> memberScores = members.stream()
                .map(m -> m.getLocalThreatTable().getScores().getOrDefault(targetId, 0f))
                .filter(s -> s > 0f)
                .sorted(Comparator.reverseOrder())
                .toList();

        float total = 0f;
        float weight = 1.0f;
        for (float s : memberScores) {
            total += s * weight;
            weight *= 0.9f;
        }
        return Math.min(total, MAX_AGGREGATE_THREAT);
    }

    private float topAggregatedThreat() {
        if (primaryTarget == null) return 0f;
        return aggregatedThreats.getOrDefault(primaryTarget, 0f);
    }

    private void checkGoalTransitions(class_3218 world) {
        float threat = topAggregatedThreat();

        // Dropping a level needs HYSTERESIS_UPDATES consecutive low updates, while rising happens
        // at once.
        switch (currentGoal) {
            case WANDER -> {
                if (threat >= ALERT_THRESHOLD) transitionTo(LegionGoal.ALERT);
            }
            case ALERT -> {
                if (threat < ALERT_THRESHOLD) {
                    if (++hysteresisTimer >= HYSTERESIS_UPDATES)
                        transitionTo(LegionGoal.WANDER);
                } else {
                    hysteresisTimer = 0;
                    if (primaryTarget != null) transitionTo(LegionGoal.APPROACH);
                }
            }
            case APPROACH -> {
                if (threat < ALERT_THRESHOLD) {
                    if (++hysteresisTimer >= HYSTERESIS_UPDATES)
                        transitionTo(LegionGoal.ALERT);
                } else {
                    hysteresisTimer = 0;
                    if (isTargetInEngagementRange(world)) transitionTo(LegionGoal.ENGAGE);
                }
            }
            // ENGAGE needs the higher ENGAGE_THRESHOLD of 150 to hold, so a threat between 50 and
            // 150 kept for six updates falls straight back to ALERT.
            case ENGAGE -> {
                if (threat < ENGAGE_THRESHOLD) {
                    if (++hysteresisTimer >= HYSTERESIS_UPDATES)
                        transitionTo(LegionGoal.ALERT);
                } else if (!isTargetInEngagementRange(world)) {
                    hysteresisTimer = 0;
                    transitionTo(LegionGoal.APPROACH);
                }
            }
        }
    }

    private void transitionTo(LegionGoal newGoal) {
        // Same-goal transitions are skipped so members are not notified again; otherwise every
        // member is told of the new goal with null extra arguments.
        if (newGoal == currentGoal) return;
        hysteresisTimer = 0;
        currentGoal = newGoal;
        if (newGoal == LegionGoal.REGROUP) regroupTimer = 0;
        for (LegionMob m : members) m.onLegionGoalChanged(newGoal, null,null);
    }

    private boolean isTargetInEngagementRange(class_3218 world) {
        class_1309 target = resolveTarget(world, primaryTarget);
        // Measured from the legion's centerPos, not from any single member; an unresolved or dead
        // target counts as out of range.
        return target != null && target.method_19538().method_1022(centerPos) <= ENGAGEMENT_RANGE;
    }

    private void checkCasualtyTrigger() {
        // Example: originalMobCount 10 and currentMobCount 3 give a ratio of 0.7, at least 0.60,
        // so REGROUP starts. A zero baseline is skipped to avoid dividing by zero.
        if (originalMobCount == 0) return;
        float casualtyRatio = 1.0f - (float) currentMobCount / originalMobCount;
        if (casualtyRatio >= CASUALTY_THRESHOLD) transitionTo(LegionGoal.REGROUP);
    }

    private void tickRegroup() {
        regroupTimer++;
        long regrouped = members.stream().filter(this::isMobRegrouped).count();
        // With 10 members, 8 must be within REGROUP_RADIUS of centerPos; with no members 0 >= 0
        // holds and the regroup ends at once.
        boolean enoughRegrouped = regrouped >= members.size() * REGROUP_COMPLETION_RATIO;

        if (enoughRegrouped || regroupTimer >= REGROUP_TIMEOUT_UPDATES) {
            // Resetting the baseline brings the casualty ratio back to zero, so the next update
            // does not re-enter REGROUP; after falling from 10 to 3, the legion treats 3 as full
            // strength.
            originalMobCount = currentMobCount;
            transitionTo(topAggregatedThreat() >= ALERT_THRESHOLD
                    ? LegionGoal.ALERT : LegionGoal.WANDER);
        }
    }

    private boolean isMobRegrouped(LegionMob m) {
        return m instanceof class_1308 mob
                && mob.method_19538().method_1022(centerPos) <= REGROUP_RADIUS;
    }

    private void pushTargetAssignments(class_3218 world) {
        class_1309 target = resolveTarget(world, primaryTarget);
        for (LegionMob m : members) m.setAssignedTarget(target);
    }

    public void addMember(LegionMob mob) {
        // Re-adding an existing member is a no-op; composition counts per type name, and
        // currentMobCount is left unchanged.
        if (members.add(mob)) {
            mobTypeComposition.merge(mob.getLegionMobType(), 1, Integer::sum);
            mob.onAddedToLegion(this);
        }
    }

    public void removeMember(LegionMob mob) {
        // Unlike onMemberDeath, this notifies the mob and leaves currentMobCount unchanged.
        if (members.remove(mob)) {
            mobTypeComposition.merge(mob.getLegionMobType(), -1, Integer::sum);
            mob.onRemovedFromLegion();
        }
    }

    public void onMemberDeath(LegionMob mob) {
        // Composition and currentMobCount change even if the mob was not in the set, so this must
        // be called once per death.
        members.remove(mob);
        mobTypeComposition.merge(mob.getLegionMobType(), -1, Integer::sum);
        currentMobCount--;
    }

    @Nullable
    private class_1309 resolveTarget(class_3218 world, @Nullable UUID id) {
        if (id == null) return null;
        // Only a class_1309 that passes method_5805 is returned; anything else yields null.
        class_1297 e = world.method_14190(id);
        return e instanceof class_1309 le && le.method_5805() ? le : null;
    }

    public UUID getLegionId()                          { return legionId; }
    public LegionGoal getCurrentGoal()                 { return currentGoal; }
    /**
     * Read-only views over live collections: callers see later changes but cannot make them.
     */
    public Set<LegionMob> getMembers()                 { return Collections.unmodifiableSet(members); }
    public Map<String, Integer> getComposition()       { return Collections.unmodifiableMap(mobTypeComposition); }
    public class_243 getCenterPos()                    { return centerPos; }
    @Nullable public UUID getPrimaryTarget()           { return primaryTarget; }
    public int getOriginalMobCount()                   { return originalMobCount; }
    public int getCurrentMobCount()                    { return currentMobCount; }
    public Map<UUID, Float> getAggregatedThreats()     { return Collections.unmodifiableMap(aggregatedThreats); }
}
