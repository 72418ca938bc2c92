/*
 * Gives its subclasses GeckoLib in-hand animation. Each instance builds one animation cache when
 * constructed and returns it to GeckoLib, registerControllers adds the idle controller from
 * HeldAnimations, and initializeClient passes the client a supplier of HeldItemRenderer.
 * Subclasses add only their own behaviour on top, such as tooltips or use actions.
 */
package com.renmeza.fortressgolem.item;

import com.renmeza.fortressgolem.client.HeldItemRenderer;

import java.util.function.Consumer;

import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Base for items that render a GeckoLib idle animation in the player's hand, set up through
 * {@code HeldAnimations}.
 */
public abstract class AnimatedHeldItem extends Item implements GeoItem {

    /**
     * Created during field initialization with this item, so it exists before GeckoLib asks for
     * it.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    protected AnimatedHeldItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        HeldAnimations.registerIdle(this, controllers);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        HeldAnimations.client(consumer, () -> new HeldItemRenderer<>());
    }
}
