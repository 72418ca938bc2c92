// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoEntity, written from this mod's calls; not the real class.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** An animated entity. Its time is its tick count; managers are keyed by entity id. */
public interface GeoEntity extends GeoAnimatable {

    /**
     * Starts a triggerable animation on a controller of this entity (null: any controller that
     * has it). The game would send it from the server to watching clients; here both sides share
     * one process, so it goes straight to the controller and is recorded in the manager's
     * trigger history.
     */
    default void triggerAnim(@Nullable String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(((Entity) this).m_19879_()).tryTriggerAnimation(controllerName, animName);
    }

    @Override
    default double getTick(Object entity) {
        return ((Entity) entity).f_19797_;
    }
}
