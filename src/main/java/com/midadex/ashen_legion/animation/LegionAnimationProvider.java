/*
 * Client-side animator that gives every entity it serves, whatever its state, the same animation
 * file, ashen-legion:animations/legion.animation.json, built once and shared.
 */
package com.midadex.ashen_legion.animation;

import mod.azure.azurelib.common.animation.AzEntityAnimator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public class LegionAnimationProvider<T extends class_1297> extends AzEntityAnimator<T> {
    private static final class_2960 ANIMATION = class_2960.method_60655("ashen-legion", "animations/legion.animation.json");

    @Override
    public class_2960 getAnimationLocation(T animatable) {
        return ANIMATION;
    }
}
