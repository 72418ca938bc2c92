/*
 * Draws the Shadow Golem through GeckoLib. The constructor passes in a nested model that returns
 * fixed resource locations, enlarges the render and adds a glowing layer. The model takes the
 * Fortress Golem's geometry and animations but its own texture, so the two bosses share a skeleton
 * and bone animations.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.entity.boss.ShadowGolemEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * Renders the Shadow Golem with the Fortress Golem's geo model and animations, but its own texture.
 */
public class ShadowGolemRenderer extends GeoEntityRenderer<ShadowGolemEntity> {

    public ShadowGolemRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new Model());
        f_114477_ = 1.4F;
        // Uniform scale of 1.05, which draws the model 5% larger than the shared geometry.
        withScale(1.05F);
        // Emissive parts of the texture are drawn fullbright.
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    /**
     * Every getter ignores its entity argument, so all Shadow Golems resolve to the same three
     * resources.
     */
    private static final class Model extends GeoModel<ShadowGolemEntity> {
        /**
         * Both GEO and ANIMATIONS name the fortress_golem files, so editing those assets also
         * changes this entity.
         */
        private static final ResourceLocation GEO = new ResourceLocation("fortressgolem", "geo/entity/fortress_golem.geo.json");
        private static final ResourceLocation TEXTURE = new ResourceLocation("fortressgolem", "textures/entity/shadow_golem.png");
        private static final ResourceLocation ANIMATIONS = new ResourceLocation("fortressgolem", "animations/entity/fortress_golem.animation.json");

        @Override
        public ResourceLocation getModelResource(ShadowGolemEntity animatable) {
            return GEO;
        }

        @Override
        public ResourceLocation getTextureResource(ShadowGolemEntity animatable) {
            return TEXTURE;
        }

        @Override
        public ResourceLocation getAnimationResource(ShadowGolemEntity animatable) {
            return ANIMATIONS;
        }
    }
}
