// Stand-in for GeckoLib's software.bernie.geckolib.model.GeoModel, written from this mod's calls; not the real class.
package software.bernie.geckolib.model;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

/**
 * Names an animatable's geo model, texture and animation files, and runs its animations
 * (handleAnimations: the instance's controllers, then setCustomAnimations).
 */
public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();
    private final BakedGeoModel placeholder = BakedGeoModel.empty();
    private BakedGeoModel currentModel;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.m_110458_(texture);
    }

    /**
     * The baked model at that location (read from the classpath when present); a missing model
     * file gives an empty placeholder model. Its bones become the processor's bones.
     */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        BakedGeoModel model = GeckoLibCache.getOrLoadModel(location);
        if (model == null) model = placeholder;
        if (model != currentModel) {
            currentModel = model;
            processor.setActiveModel(model.topLevelBones());
        }
        return model;
    }

    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }

    /** Runs the instance's controllers with this state, then the model's own adjustments. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        processor.resetBones();
        ResourceLocation animations = getAnimationResource(animatable);
        manager.setAnimationLengths(name -> GeckoLibCache.getAnimationLengthTicks(animations, name));
        manager.tickControllers(animationState);
        setCustomAnimations(animatable, instanceId, animationState);
    }

    /** Hook for models that move or hide bones after the controllers ran. */
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
