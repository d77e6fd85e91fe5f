// Stand-in for AzureLib: an entity renderer. Drawing asks the config for the model, texture and render
// layer and the animator for the animation, and opens each from assets/<namespace>/<path>.
package mod.azure.azurelib.common.render.entity;

import java.io.IOException;
import java.io.InputStream;

import mod.azure.azurelib.common.animation.AzEntityAnimator;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_5617;
import net.minecraft.class_897;

public abstract class AzEntityRenderer<T extends class_1297> extends class_897<T> {
    private final AzEntityRendererConfig<? super T> config;
    private final AzEntityAnimator<? super T> animator;

    protected AzEntityRenderer(AzEntityRendererConfig<? super T> config, class_5617.class_5618 context) {
        super(context);
        this.config = config;
        this.animator = config.animator == null ? null : config.animator.get();
    }

    /**
     * Only opens the model, texture, layer texture and animation files and returns a description
     * of them; AzureLib's renderer draws the animated model.
     */
    @Override
    public String draw(T entity) {
        class_2960 model = open(config.model.apply(entity));
        class_2960 texture = open(config.texture.apply(entity));
        open(config.renderType.apply(entity).texture());
        class_2960 animation = animator == null ? null : open(animator.getAnimationLocation(entity));
        return "model " + model + ", texture " + texture + ", animation " + animation;
    }

    private static class_2960 open(class_2960 id) {
        String path = "assets/" + id.method_12836() + "/" + id.method_12832();
        try (InputStream in = ClassLoader.getSystemResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing resource " + path);
            in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable resource " + path, e);
        }
        return id;
    }
}
