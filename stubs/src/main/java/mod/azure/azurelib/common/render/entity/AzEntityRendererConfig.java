// Stand-in for AzureLib: what an entity renderer draws (model, texture, render layer, animator).
package mod.azure.azurelib.common.render.entity;

import java.util.function.Function;
import java.util.function.Supplier;

import mod.azure.azurelib.common.animation.AzEntityAnimator;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_2960;

public class AzEntityRendererConfig<T extends class_1297> {
    final Function<T, class_2960> model, texture;
    final Function<T, class_1921> renderType;
    final Supplier<? extends AzEntityAnimator<T>> animator;

    private AzEntityRendererConfig(Builder<T> builder) {
        model = builder.model;
        texture = builder.texture;
        renderType = builder.renderType;
        animator = builder.animator;
    }

    public static <T extends class_1297> Builder<T> builder(Function<T, class_2960> model, Function<T, class_2960> texture) {
        return new Builder<>(model, texture);
    }

    public static class Builder<T extends class_1297> {
        private final Function<T, class_2960> model, texture;
        private Function<T, class_1921> renderType;
        private Supplier<? extends AzEntityAnimator<T>> animator;

        private Builder(Function<T, class_2960> model, Function<T, class_2960> texture) {
            this.model = model;
            this.texture = texture;
        }

        public Builder<T> setAnimatorProvider(Supplier<? extends AzEntityAnimator<T>> animator) {
            this.animator = animator;
            return this;
        }

        public Builder<T> setRenderType(Function<T, class_1921> renderType) {
            this.renderType = renderType;
            return this;
        }

        public AzEntityRendererConfig<T> build() { return new AzEntityRendererConfig<>(this); }
    }
}
