// Stand-in for GeckoLib's software.bernie.geckolib.util.GeckoLibUtil, written from this mod's calls; not the real class.
package software.bernie.geckolib.util;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;

/** Helpers for animatable objects. */
public final class GeckoLibUtil {
    /** One shared animation state for entities and block entities; one per stack for items. */
    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        return createInstanceCache(animatable, !(animatable instanceof GeoItem));
    }

    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable, boolean singletonObject) {
        return new AnimatableInstanceCache(animatable, singletonObject);
    }
}
