/*
 * Holds one owning class_1309's legion state: its legion link, combat behavior, local threat table
 * and assigned target. tick first rejoins a legion saved in NBT, then despawns a long-idle
 * straggler of a nearly wiped legion, and every tenth field_6012 value scans nearby entities into
 * the threat table, drops threats that no longer resolve and decays the rest. Legion reads the
 * threat table each update and pushes targets back through setAssignedTarget. NBT keeps only the
 * legion id and behavior; the id waits as pendingLegionId until tick can rejoin.
 */
package com.midadex.ashen_legion.legion;

import com.midadex.ashen_legion.entity.Goals;
import com.midadex.ashen_legion.legion.threat.ThreatEvent;
import com.midadex.ashen_legion.legion.threat.ThreatTable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4051;
import net.minecraft.class_5134;

import org.jetbrains.annotations.Nullable;

public class LegionMobData<T extends class_1309> {
    public final class_1309 owner;

    @Nullable private Legion legion = null;
    private EngageBehavior engageBehavior;
    private ThreatTable localThreatTable;
    @Nullable private class_1309 assignedTarget = null;
    /**
     * Set by readNbt and consumed by tick on the server side, then cleared.
     */
    @Nullable private UUID pendingLegionId = null;
    public Goals goals;

    /**
     * -1 means no interaction recorded yet, which blocks straggler despawn until onAddedToLegion
     * or a DamageDealt event sets it.
     */
    private long lastInteractionTick = -1;
    private static final int  STRAGGLER_THRESHOLD   = 2;
    /**
     * 20 * 20 * 2 = 800 units of method_8510 without dealing damage before a straggler despawns.
     */
    private static final long STRAGGLER_IDLE_TICKS  = 20L * 20 * 2;

    public LegionMobData(class_1309 owner, EngageBehavior defaultBehavior) {
        this.owner          = owner;
        this.engageBehavior = defaultBehavior;
        this.localThreatTable = new ThreatTable(defaultBehavior);
    }

    public void tick() {
        if (owner instanceof LegionMob legionMob) {
            // Runs once: joins or recreates the saved legion, syncs the mob to its current goal,
            // then clears the pending id.
            if (pendingLegionId != null && !owner.method_37908().method_8608()) {
                Legion restored = LegionManager.get((class_3218) owner.method_37908()).getOrRestore(pendingLegionId);
                restored.addMember(legionMob);
                legionMob.onLegionGoalChanged(restored.getCurrentGoal(), null,null);
                pendingLegionId = null;
            }
        }

        // ── straggler despawn ──
        if (legion != null
                && !owner.method_37908().method_8608()
                && owner.field_6012 % 20 == 0
                && lastInteractionTick >= 0
                && legion.getCurrentMobCount() <= STRAGGLER_THRESHOLD
                && (owner.method_37908().method_8510() - lastInteractionTick) >= STRAGGLER_IDLE_TICKS) {
            // Checked on every 20th field_6012 value: once the legion has STRAGGLER_THRESHOLD (2)
            // or fewer members and the mob has gone 800 without dealing damage, it despawns, and
            // the return skips the threat scan.
            triggerStragglerDespawn();
            return;
        }

        // Entities within the owner's class_5134.field_23717 range that pass the predicate add
        // proximity threat; members of this same legion, including the owner, are excluded.
        if (legion != null && owner.field_6012 % 10 == 0) {
            double range = owner.method_45325(class_5134.field_23717);
            class_4051 predicate = class_4051.method_36625().method_18418(range);

            owner.method_37908()
                    .method_8390(class_1309.class,
                            owner.method_5829().method_1014(range),
                            entity -> predicate.method_18419(owner, entity)
                                    && (!(entity instanceof LegionMob lm)
                                    || lm.getLegion() == null
                                    || lm.getLegion() != this.legion))
                    .forEach(entity -> reportThreatEvent(
                            new ThreatEvent.ProximityTick(entity, owner.method_5739(entity))));

            class_3218 serverWorld = (class_3218) owner.method_37908();
            HashMap<UUID, Float> distances = new HashMap<>();
            HashSet<UUID> toRemove = new HashSet<>();

            // Dead or unresolved targets are collected first and removed after the loop so the key
            // set is not changed mid-iteration; live ones get their method_5739 distance for
            // decay.
            for (UUID uuid : getLocalThreatTable().getScores().keySet()) {
                class_1297 entity = serverWorld.method_14190(uuid);
                if (entity == null || !entity.method_5805()) {
                    toRemove.add(uuid);
                } else {
                    distances.put(uuid, owner.method_5739(entity));
                }
            }
            toRemove.forEach(id -> getLocalThreatTable().remove(id));

            // Decay waits until more than 100 have passed since the last interaction; while
            // lastInteractionTick is still -1 it always decays.
            if (owner.method_37908().method_8510() - lastInteractionTick > 100) {
                getLocalThreatTable().decay(distances);
            }
        }

    }

    public void writeNbt(class_2487 nbt) {
        if (legion != null) nbt.method_25927("legionId", legion.getLegionId());
        nbt.method_10582("engageBehavior", engageBehavior.name());
    }

    public void readNbt(class_2487 nbt) {
        if (nbt.method_25928("legionId")) pendingLegionId = nbt.method_25926("legionId");
        if (nbt.method_10545("engageBehavior")) {
            // A valid name replaces the behavior and starts a fresh, empty threat table; an
            // unknown name is ignored, keeping the constructor's values.
            try {
                engageBehavior = EngageBehavior.valueOf(nbt.method_10558("engageBehavior"));
                localThreatTable = new ThreatTable(engageBehavior);
            } catch (IllegalArgumentException ignored) {}
        }
    }

    public @Nullable Legion getLegion()                          { return legion; }
    public void setLegion(@Nullable Legion legion)               { this.legion = legion; }
    public EngageBehavior getEngageBehavior()                    { return engageBehavior; }
    public void setEngageBehavior(EngageBehavior behavior) {
        this.engageBehavior = behavior;
        // Rebuilding the table discards all current threat scores.
        localThreatTable = new ThreatTable(behavior);
    }
    public ThreatTable getLocalThreatTable()                     { return localThreatTable; }

    public void reportThreatEvent(ThreatEvent event) {
        localThreatTable.applyEvent(event);
        // Only DamageDealt events refresh the interaction clock, postponing decay and straggler
        // despawn; proximity ticks do not.
        if (event instanceof ThreatEvent.DamageDealt && !owner.method_37908().method_8608()) {
            lastInteractionTick = owner.method_37908().method_8510();
        }
    }

    public @Nullable class_1309 getAssignedTarget()              { return assignedTarget; }
    public void setAssignedTarget(@Nullable class_1309 target) {
        this.assignedTarget = target;
        // Also passed to method_5980 for class_1308 owners, including null to clear it.
        if (owner instanceof class_1308 mob) mob.method_5980(target);
    }
    public void onAddedToLegion(Legion legion) {
        this.legion = legion;
        if (!owner.method_37908().method_8608()) {
            // Starting the clock at join time keeps a new member from counting as idle.
            lastInteractionTick = owner.method_37908().method_8510();
        }
    }

    public void onRemovedFromLegion() {
        this.legion         = null;
        this.assignedTarget = null;
        localThreatTable.clear();
    }

    public void onDeathInLegion() {
        if (legion != null && owner instanceof LegionMob legionMob) legion.onMemberDeath(legionMob);
    }

    private void triggerStragglerDespawn() {
        // Informs the legion while the link is still set, so its current count drops before
        // method_31472 removes the entity.
        onDeathInLegion();
        class_3218 serverWorld = (class_3218) owner.method_37908();
        double x = owner.method_23317(), y = owner.method_23318() + 0.5, z = owner.method_23321();
        // 40 particles, then a sound pitched at 0.7f plus 0.3 times a method_43057 value.
        serverWorld.method_14199(class_2398.field_11214, x, y, z,
                40, 0.4, 0.7, 0.4, 0.05);
        serverWorld.method_8396(null, owner.method_24515(),
                class_3417.field_14879, class_3419.field_15251,
                0.8f, 0.7f + serverWorld.method_8409().method_43057() * 0.3f);
        owner.method_31472();
    }
}
