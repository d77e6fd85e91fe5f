/*
 * Hooks the start of two methods on class_1309 so that mobs implementing LegionMob feed threat
 * events into their legion. On the hook that takes only a damage source, every other legion member
 * gets an AllyKilled event naming the attacker, and then the mob's onDeathInLegion runs. On the
 * hook that also takes an amount, the struck mob itself gets a DamageDealt event.
 */
package com.midadex.ashen_legion.mixin;

import com.midadex.ashen_legion.legion.LegionMob;
import com.midadex.ashen_legion.legion.threat.ThreatEvent;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public class LivingEntityMixin {

    @Inject(method = "method_6078", at = @At("HEAD"))
    public void onDeathLegion(class_1282 damageSource, CallbackInfo ci) {
        if (this instanceof LegionMob legionMob && legionMob.hasLegion()) {
            // An attacker that is missing or is not a class_1309 gives null, so no AllyKilled
            // events go out, yet onDeathInLegion still runs below.
            class_1309 killer = damageSource.method_5529() instanceof class_1309 le ? le : null;
            if (killer != null) {
                legionMob.getLegion().getMembers().forEach(member -> {
                    // Skips the dying mob so it does not report its own killing.
                    if (member != legionMob) {
                        member.reportThreatEvent(new ThreatEvent.AllyKilled(killer));
                    }
                });
            }
            legionMob.onDeathInLegion();
        }
    }

    @Inject(method = "method_5643", at = @At("HEAD"))
    public void damageLegion(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (this instanceof LegionMob legionMob && legionMob.hasLegion()) {
            if (source.method_5529() instanceof class_1309 living) {
                // Runs at the head, so the amount is the value passed in, reported whatever the
                // hooked method then does with it.
                legionMob.reportThreatEvent(new ThreatEvent.DamageDealt(living, amount));
            }
        }
    }
}
