/*
 * Runs a single-player night from main and narrates it. The mod is launched, a world is built at
 * seed 7 with one player, and it is ticked until timeOfDay reaches MORNING; after each tick hunt
 * moves the player toward the nearest Legion mob or strikes it. Two maps keyed by legion id keep
 * the goal and member set seen on the previous tick, and comparing them with the manager's current
 * legions yields the printed events: formation with each member drawn, goal changes, lost members
 * and disbanding.
 */
package com.midadex.ashen_legion;

import com.midadex.ashen_legion.legion.Legion;
import com.midadex.ashen_legion.legion.LegionGoal;
import com.midadex.ashen_legion.legion.LegionManager;
import com.midadex.ashen_legion.legion.LegionMob;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.FabricLauncher;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * The start: the stand-in game as single player. It loads the mod, makes an Overworld on normal
 * difficulty with one player who hunts Legion mobs, runs it from just before night until the next
 * morning and prints what the mod's Legions do, drawing each Legion's mobs once when it forms.
 */
public final class Night {
    private static final long SEED = 7L;
    private static final long DUSK = 12_900L, MORNING = 25_000L;
    /**
     * REACH is the distance at which the player stops walking and strikes; WALK is how far it
     * moves per tick.
     */
    private static final double REACH = 3.0, WALK = 0.2;
    private static final float STRIKE = 6f;

    public static void main(String[] args) throws Exception {
        FabricLauncher.launch();
        class_3218 world = new class_3218(class_1937.field_25179, SEED);
        world.timeOfDay = DUSK;
        class_3222 player = world.addPlayer(0.5, 0.5);
        LegionManager manager = LegionManager.get(world);
        // Last goal seen per legion id; an id absent here has not yet been reported as formed.
        Map<UUID, LegionGoal> goals = new HashMap<>();
        // Member set seen on the previous tick, used to spot members that have gone.
        Map<UUID, Set<LegionMob>> members = new HashMap<>();

        while (world.timeOfDay < MORNING) {
            world.tick();
            hunt(world, player);
            for (Legion legion : manager.legions.values()) {
                UUID id = legion.getLegionId();
                if (!goals.containsKey(id)) {
                    // While getCenterPos returns the class_243.field_1353 instance itself,
                    // compared by reference, the legion is skipped without being recorded, so it
                    // is reported as formed on a later tick.
                    if (legion.getCenterPos() == class_243.field_1353) continue;
                    print(world, legion, "formed: " + legion.getComposition() + " at " + format(legion.getCenterPos()));
                    for (LegionMob member : legion.getMembers()) {
                        class_1297 mob = (class_1297) member;
                        System.out.println("        drawn " + mob.method_5864() + " #" + mob.method_5628() + ": " + EntityRendererRegistry.draw(mob));
                    }
                } else if (goals.get(id) != legion.getCurrentGoal()) {
                    print(world, legion, goals.get(id) + " -> " + legion.getCurrentGoal());
                }
                // Stored after the comparison, so the next tick compares against this tick's goal.
                goals.put(id, legion.getCurrentGoal());
                // Copied, so later changes to the legion's member collection cannot alter what the
                // next tick compares with.
                Set<LegionMob> now = new HashSet<>(legion.getMembers());
                for (LegionMob gone : members.getOrDefault(id, Set.of())) {
                    if (now.contains(gone)) continue;
                    class_1308 mob = (class_1308) gone;
                    // The order of checks decides the word: health at or below zero reads as died,
                    // else a mob still alive has left, else it has despawned.
                    print(world, legion, mob.method_5864() + " #" + mob.method_5628()
                            + (mob.health <= 0 ? " died" : mob.method_5805() ? " left" : " despawned"));
                }
                members.put(id, now);
            }
            // Iterates a copy of the keys because the loop removes entries from goals.
            for (UUID id : Set.copyOf(goals.keySet())) {
                if (manager.legions.containsKey(id)) continue;
                // The first 8 characters of the UUID name the legion, as print does.
                System.out.printf("[%5d] Legion %s disbanded%n", world.timeOfDay, id.toString().substring(0, 8));
                goals.remove(id);
                members.remove(id);
            }
        }
    }

    /** The player walks to the nearest Legion mob and strikes it once a second when in reach. */
    private static void hunt(class_3218 world, class_3222 player) {
        // Only mobs that belong to a legion are hunted, and the nearest by method_5739 is chosen.
        world.entities().stream()
                .filter(e -> e instanceof LegionMob mob && mob.hasLegion())
                .min(Comparator.comparingDouble(e -> e.method_5739(player)))
                .ifPresent(e -> {
                    double distance = e.method_5739(player);
                    // Beyond REACH the player walks; within it a strike of STRIKE lands only on
                    // ticks where world.time is a multiple of 20.
                    if (distance > REACH) {
                        // Dividing WALK by the distance makes the move cover WALK blocks: at
                        // distance 10 the player goes 0.02 of the gap, 0.2 blocks, with its height
                        // kept.
                        double step = WALK / distance;
                        player.method_5808(player.method_23317() + (e.method_23317() - player.method_23317()) * step, player.method_23318(),
                                player.method_23321() + (e.method_23321() - player.method_23321()) * step, 0f, 0f);
                    } else if (world.time % 20 == 0) {
                        ((class_1308) e).method_5643(new class_1282(player), STRIKE);
                    }
                });
    }

    private static void print(class_3218 world, Legion legion, String what) {
        // Prefixes each line with timeOfDay in a five-wide field and the first 8 characters of the
        // legion id.
        System.out.printf("[%5d] Legion %s %s%n", world.timeOfDay, legion.getLegionId().toString().substring(0, 8), what);
    }

    private static String format(class_243 pos) {
        // One decimal per field, printed in the order field_1352, field_1351, field_1350.
        return String.format("(%.1f, %.1f, %.1f)", pos.field_1352, pos.field_1351, pos.field_1350);
    }
}
