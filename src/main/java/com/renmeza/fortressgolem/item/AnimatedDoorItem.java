/*
 * Places a double-high door block like any DoubleHighBlockItem while drawing the held item with
 * GeckoLib. It repeats the three GeckoLib hooks of AnimatedHeldItem because Java allows only one
 * superclass, and this one must be DoubleHighBlockItem. The cache built at construction holds the
 * animation state, registerControllers installs the shared idle controller, and initializeClient
 * hands the client a supplier that makes a new HeldItemRenderer.
 */
package com.renmeza.fortressgolem.item;

import com.renmeza.fortressgolem.client.HeldItemRenderer;

import java.util.function.Consumer;

import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A door item rendered through GeckoLib so it animates when held. Placing it still places the
 * double-high door as usual.
 */
public class AnimatedDoorItem extends DoubleHighBlockItem implements GeoItem {

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public AnimatedDoorItem(Block door, Item.Properties properties) {
        super(door, properties);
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
