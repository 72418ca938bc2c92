/*
 * Draws the Eclipse Phantom with a GeckoLib model from the "eclipse_phantom" assets.
 */
package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renmeza.fortressgolem.entity.EclipsePhantomEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * The Eclipse Phantom: a GeckoLib model with an emissive glow layer, tilted in
 * applyRotations by the entity's view pitch.
 */
public class EclipsePhantomRenderer extends GeoEntityRenderer<EclipsePhantomEntity> {

    public EclipsePhantomRenderer(EntityRendererProvider.Context context) {
        super(context, new DefaultedEntityGeoModel<>(
                new ResourceLocation("fortressgolem", "eclipse_phantom"), false));
        withScale(0.7f);
        // The model is scaled to 0.7 and f_114477_ is set to 0.6.
        this.f_114477_ = 0.6f;
        // Emissive glow layer.
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    @Override
    protected void applyRotations(EclipsePhantomEntity phantom, PoseStack poseStack,
                                  float ageInTicks, float rotationYaw, float partialTick) {
        super.applyRotations(phantom, poseStack, ageInTicks, rotationYaw, partialTick);
        // This runs after the base rotations, so the tilt is applied in the entity's
        // already-turned frame around Axis.f_252529_. The angle comes from m_5686_ at the current
        // partial tick, so it is interpolated between frames.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(phantom.m_5686_(partialTick)));
    }
}
