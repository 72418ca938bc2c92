/*
 * GeckoLib helpers for the animated held items: one attaches a looping idle controller to an
 * animatable, and the other hands out client item extensions whose renderer comes from a factory.
 */
package com.renmeza.fortressgolem.item;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Shared setup for the animated hand-helds: a looping "idle" controller and the
 * IClientItemExtensions that supplies their item renderer.
 */
public final class HeldAnimations {

    /**
     * Built once and shared by every controller that registerIdle creates.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");

    private HeldAnimations() {}

    public static <T extends GeoAnimatable> void registerIdle(T animatable,
                                                              AnimatableManager.ControllerRegistrar controllers) {
        // The controller is named idle with a transition length of 0. Its handler returns
        // setAndContinue(IDLE) each time it is evaluated, so the loop keeps playing.
        controllers.add(new AnimationController<>(animatable, "idle", 0,
                state -> state.setAndContinue(IDLE)));
    }

    /** Hands the consumer an IClientItemExtensions whose renderer is built lazily from the factory. */
    public static void client(Consumer<IClientItemExtensions> consumer,
                              Supplier<BlockEntityWithoutLevelRenderer> factory) {
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The factory runs on the first getCustomRenderer call and the result is kept in
                // this extensions instance, so later calls reuse the same renderer.
                if (renderer == null) renderer = factory.get();
                return renderer;
            }
        });
    }
}
