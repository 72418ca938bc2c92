/*
 * Renders a living GeckoLib entity of this mod from a model named by the name argument, with an
 * AutoGlowingGeoLayer on top. The model passes true where the golem model passes false to turn off
 * automatic head turning.
 */
package com.renmeza.fortressgolem.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/** Generic GeckoLib renderer with an emissive glow layer. */
public class GlowingGeoRenderer<T extends LivingEntity & GeoEntity> extends GeoEntityRenderer<T> {

    public GlowingGeoRenderer(EntityRendererProvider.Context context, String name, float shadow) {
        super(context, new DefaultedEntityGeoModel<>(
                new ResourceLocation("fortressgolem", name), true));
        // The shadow argument goes into f_114477_, the same field the golem renderer sets to 1.4.
        this.f_114477_ = shadow;
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }
}
