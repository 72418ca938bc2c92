// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoItem, written from this mod's calls; not the real class.
package software.bernie.geckolib.animatable;

import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.util.RenderUtils;

/** An animated item; each stack drawn gets its own controller state (by stack identity here). */
public interface GeoItem extends GeoAnimatable {

    /** The per-stack instance id (the game stores one in the stack's tag; identity serves here). */
    static long getId(ItemStack stack) {
        return stack == null ? 0 : System.identityHashCode(stack);
    }

    @Override
    default double getTick(Object itemStack) {
        return RenderUtils.getCurrentTick();
    }
}
