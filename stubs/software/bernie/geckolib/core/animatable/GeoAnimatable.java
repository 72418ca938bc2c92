// Stand-in for GeckoLib's software.bernie.geckolib.core.animatable.GeoAnimatable, written from this mod's calls; not the real class.
package software.bernie.geckolib.core.animatable;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

/** Anything GeckoLib animates: it declares its controllers and keeps a cache of their state. */
public interface GeoAnimatable {
    /** Adds this object's animation controllers; called once per animated instance. */
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    /** The cache holding this object's controllers (GeckoLibUtil.createInstanceCache(this)). */
    AnimatableInstanceCache getAnimatableInstanceCache();

    /** The current time in ticks for the given object (entity, stack, block entity...). */
    double getTick(Object object);
}
