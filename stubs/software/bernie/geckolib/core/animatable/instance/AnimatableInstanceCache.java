// Stand-in for GeckoLib's software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache, written from this mod's calls; not the real class.
package software.bernie.geckolib.core.animatable.instance;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

/**
 * Keeps the AnimatableManager (controllers and their state) of an animatable object. A singleton
 * cache (entities, block entities) has one manager whatever the id; a multi-instance cache (items)
 * has one per id (per stack). Managers are made on first use, which is when registerControllers
 * runs.
 */
public class AnimatableInstanceCache {
    protected final GeoAnimatable animatable;
    private final boolean singleton;
    private final Map<Long, AnimatableManager<?>> managers = new HashMap<>();
    private AnimatableManager<?> single;

    public AnimatableInstanceCache(GeoAnimatable animatable, boolean singleton) {
        this.animatable = animatable;
        this.singleton = singleton;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
        if (singleton) {
            if (single == null) single = new AnimatableManager<>(animatable);
            return (AnimatableManager<T>) single;
        }
        return (AnimatableManager<T>) managers.computeIfAbsent(uniqueId, id -> new AnimatableManager<>(animatable));
    }
}
