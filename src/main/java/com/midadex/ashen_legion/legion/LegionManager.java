/*
 * Keeps every legion of a server world in a map keyed by legion id, held as per-world persistent
 * state under STATE_KEY and created or read through TYPE. registerEvents ticks each world's
 * manager at the end of every world tick. That tick runs each legion, then disbands any legion
 * with no members and a non-positive count. Saving writes one small compound per legion, and
 * loading rebuilds only memberless shells.
 */
package com.midadex.ashen_legion.legion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_18;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

public class LegionManager extends class_18 {
  private static final String STATE_KEY = "ashen_legion_manager";
  private static final class_18.class_8645<LegionManager> TYPE = new class_18.class_8645<>(
          LegionManager::new,
          LegionManager::fromNbt,
          null
  );
  public final Map<UUID, Legion> legions = new HashMap<>();

  public static LegionManager get(class_3218 world) {
    return world.method_17983().method_17924(TYPE, STATE_KEY);
  }

  public static void registerEvents() {
    ServerTickEvents.END_WORLD_TICK.register(world -> get(world).tick(world));
  }

  private void tick(class_3218 world) {
    // A copy is needed because disband removes entries from legions during the loop, and iterating
    // the live values view would then throw ConcurrentModificationException.
    List<Legion> snapshot = List.copyOf(legions.values());
    for (Legion legion : snapshot) {
      legion.tick(world);
      // Both checks must hold, so a legion with an empty member list but a current count of 2 is
      // kept until its mobs re-register.
      if (legion.getMembers().isEmpty() && legion.getCurrentMobCount() <= 0) disband(legion.getLegionId());
    }
    method_80();
  }

  public Legion createLegion(Collection<LegionMob> initialMembers) {
    Legion legion = new Legion(UUID.randomUUID(), initialMembers);
    legions.put(legion.getLegionId(), legion);
    method_80();
    return legion;
  }

  public Legion getOrRestore(UUID id) {
    // An unknown id gets a new shell from Legion.createShell, which is inserted into the map and
    // returned.
    return legions.computeIfAbsent(id, Legion::createShell);
  }

  public Optional<Legion> getLegion(UUID id) {
    return Optional.ofNullable(legions.get(id));
  }

  public int getTotalMemberCount() {
    int total = 0;
    // This sums the stored counts rather than member list sizes, so mobs that have not
    // re-registered are still included.
    for (Legion l : legions.values()) total += l.getCurrentMobCount();
    return total;
  }

  public List<class_243> getAllLegionCenters() {
    List<class_243> centers = new ArrayList<>(legions.size());
    for (Legion l : legions.values()) centers.add(l.getCenterPos());
    return centers;
  }

  public void disband(UUID id) {
    Legion legion = legions.remove(id);
    if (legion == null) return;
    // The legion is already removed from the map before each member is notified and then detached.
    for (LegionMob m : legion.getMembers()) {
      m.onRemovedFromLegion();
      m.setLegion(null);
    }
    method_80();
  }

  @Override
  public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
    class_2499 list = new class_2499();
    for (Legion l : legions.values()) list.add(serializeLegion(l));
    nbt.method_10566("legions", list);
    return nbt;
  }

  public static LegionManager fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
    LegionManager manager = new LegionManager();
    class_2499 list = nbt.method_10554("legions", 10);
    for (int i = 0; i < list.size(); i++) {
      // restore shell only — members re-register themselves when chunks load
      Legion shell = Legion.fromNbt(list.method_10602(i));
      manager.legions.put(shell.getLegionId(), shell);
    }
    return manager;
  }

  private class_2487 serializeLegion(Legion l) {
    class_2487 nbt = new class_2487();
    nbt.method_25927("id", l.getLegionId());
    // The goal is stored by enum constant name, so renaming a LegionGoal constant changes what is
    // saved.
    nbt.method_10582("goal", l.getCurrentGoal().name());
    nbt.method_10569("originalCount", l.getOriginalMobCount());
    nbt.method_10569("currentCount", l.getCurrentMobCount());
    // When there is no target the key is left out, so readers must treat a missing primaryTarget
    // as none.
    if (l.getPrimaryTarget() != null) nbt.method_25927("primaryTarget", l.getPrimaryTarget());
    return nbt;
  }
}
