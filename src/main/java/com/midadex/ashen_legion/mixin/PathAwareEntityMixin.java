/*
 * Mixes legion membership into class_1308 by giving each instance its own LegionMobData and
 * exposing it through the LegionMob interface. Three injections run at the tail of the target's
 * methods: one drives legionData.tick(), and the other two write and read the data from the same
 * NBT compound. That keeps the data's state stepping and persisted alongside the mob's own. Every
 * interface method forwards to legionData, except the mob type, which is read from the entity
 * itself.
 */
package com.midadex.ashen_legion.mixin;

import com.midadex.ashen_legion.legion.EngageBehavior;
import com.midadex.ashen_legion.legion.Legion;
import com.midadex.ashen_legion.legion.LegionGoal;
import com.midadex.ashen_legion.legion.LegionMob;
import com.midadex.ashen_legion.legion.LegionMobData;
import com.midadex.ashen_legion.legion.threat.ThreatEvent;
import com.midadex.ashen_legion.legion.threat.ThreatTable;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1355;
import net.minecraft.class_2487;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Gives access to the protected goalSelector (field_6201).
// It owns the actual LegionMobData instance and delegates everything to it.
@Mixin(class_1308.class)
public abstract class PathAwareEntityMixin implements LegionMob {

    @Shadow protected class_1355 field_6201; // goalSelector
    @Shadow protected class_1355 field_6185; // targetSelector

    /**
     * The data is created once per mob with ATTACK_MELEE as its starting behavior. The cast
     * through Object is needed because the mixin class is not statically a class_1308.
     */
    @Unique
    private final LegionMobData<class_1309> legionData = new LegionMobData<>(
            (class_1308) (Object) this, EngageBehavior.ATTACK_MELEE);

    /**
     * TAIL runs the tick after the target method's own body has finished.
     */
    @Inject(method = "method_5773", at = @At("TAIL"))
    private void tickLegionData(CallbackInfo ci) {
        legionData.tick();
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void writeLegionNbt(class_2487 nbt, CallbackInfo ci) {
        legionData.writeNbt(nbt);
    }

    /**
     * Reading at the tail means values restored by readNbt are applied after the original method's
     * own loading.
     */
    @Inject(method = "method_5749", at = @At("TAIL"))
    private void readLegionNbt(class_2487 nbt, CallbackInfo ci) {
        legionData.readNbt(nbt);
    }

    // ----- LegionMob interface -----

    @Override
    @Nullable
    public Legion getLegion() {
        return legionData.getLegion();
    }

    @Override
    public void setLegion(@Nullable Legion legion) {
        legionData.setLegion(legion);
    }

    @Override
    public String getLegionMobType() {
        // Gets the type string from the entity rather than from legionData.
        return ((class_1308) (Object) this).method_5864().toString();
    }

    @Override
    public EngageBehavior getEngageBehavior() {
        return legionData.getEngageBehavior();
    }

    @Override
    public void setEngageBehavior(EngageBehavior behavior) {
        legionData.setEngageBehavior(behavior);
    }

    @Override
    public ThreatTable getLocalThreatTable() {
        return legionData.getLocalThreatTable();
    }

    @Override
    public void reportThreatEvent(ThreatEvent event) {
        legionData.reportThreatEvent(event);
    }

    @Override
    @Nullable
    public class_1309 getAssignedTarget() {
        return legionData.getAssignedTarget();
    }

    @Override
    public void setAssignedTarget(@Nullable class_1309 target) {
        legionData.setAssignedTarget(target);
    }

    @Override
    public void onAddedToLegion(Legion legion) {
        legionData.onAddedToLegion(legion);
    }

    @Override
    public void onRemovedFromLegion() {
        legionData.onRemovedFromLegion();
    }

    @Override
    public void onDeathInLegion() {
        legionData.onDeathInLegion();
    }

    /**
     * Ignores the goalSelector and legionData it is passed, and hands the default implementation
     * this mob's own field_6201 and its own data instead.
     */
    @Override
    public void onLegionGoalChanged(LegionGoal goal, class_1355 goalSelector, LegionMobData legionData) {
        LegionMob.super.onLegionGoalChanged(goal, field_6201, this.legionData);
    }
}
