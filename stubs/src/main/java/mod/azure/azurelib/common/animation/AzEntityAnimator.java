// Stand-in for AzureLib: the animator of an entity, which names its animation file.
package mod.azure.azurelib.common.animation;

import net.minecraft.class_2960;

public abstract class AzEntityAnimator<T> {
    public abstract class_2960 getAnimationLocation(T animatable);
}
