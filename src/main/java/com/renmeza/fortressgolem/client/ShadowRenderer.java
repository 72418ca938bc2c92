package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renmeza.fortressgolem.entity.boss.ShadowOfTheCoreEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders the Shadow of the Core as a player-shaped figure with armor, glowing eyes and extra
 * effects, and a roar pose driven by {@link ShadowOfTheCoreEntity#getRoarTicks()}.
 */
public class ShadowRenderer extends HumanoidMobRenderer<ShadowOfTheCoreEntity, PlayerModel<ShadowOfTheCoreEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("fortressgolem", "textures/entity/shadow_of_the_core.png");
    private static final RenderType EYES = RenderType.m_110488_(
            new ResourceLocation("fortressgolem", "textures/entity/shadow_of_the_core_eyes.png"));

    public ShadowRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new ShadowModel(ctx.m_174023_(ModelLayers.f_171162_)), 0.5F);
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171165_)),
                ctx.m_266367_()));
        this.m_115326_(new EyesLayer<ShadowOfTheCoreEntity, PlayerModel<ShadowOfTheCoreEntity>>(this) {
            @Override
            public RenderType m_5708_() {
                return EYES;
            }
        });
        // Added after the armor and eyes layers, so it draws over them.
        this.m_115326_(new ShadowExtrasLayer(this));
    }

    @Override
    protected void m_7546_(ShadowOfTheCoreEntity shadow, PoseStack pose, float partialTickTime) {
        // Clones render smaller than the original.
        float scale = shadow.isClone() ? 0.9F : 1.15F;
        pose.m_85841_(scale, scale, scale);
    }

    /**
     * The vanilla player model, blended into a roar pose (head thrown back, arms raised) while the
     * roar timer runs.
     */
    private static final class ShadowModel extends PlayerModel<ShadowOfTheCoreEntity> {
        ShadowModel(ModelPart root) {
            super(root, false);
        }

        @Override
        public void m_6973_(ShadowOfTheCoreEntity shadow, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            super.m_6973_(shadow, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            int roar = shadow.getRoarTicks();
            if (roar <= 0) {
                return;
            }
            // Ease into the pose over the first 5 ticks and out over the last 8,
            // on top of the vanilla pose the super call already computed.
            float elapsed = 30 - roar;
            float blend = Math.min(1.0F, elapsed / 5.0F) * Math.min(1.0F, roar / 8.0F);
            f_102808_.f_104203_ = Mth.m_14179_(blend, f_102808_.f_104203_, -0.7F);
            f_102810_.f_104203_ = Mth.m_14179_(blend, f_102810_.f_104203_, -0.12F);
            f_102811_.f_104203_ = Mth.m_14179_(blend, f_102811_.f_104203_, -0.5F);
            f_102811_.f_104205_ = Mth.m_14179_(blend, f_102811_.f_104205_, 1.35F);
            f_102812_.f_104203_ = Mth.m_14179_(blend, f_102812_.f_104203_, -0.5F);
            f_102812_.f_104205_ = Mth.m_14179_(blend, f_102812_.f_104205_, -1.35F);
            // Keep the outer layers in step with the adjusted parts.
            f_102809_.m_104315_(f_102808_);
            f_103378_.m_104315_(f_102810_);
            f_103375_.m_104315_(f_102811_);
            f_103374_.m_104315_(f_102812_);
        }
    }

    @Override
    public ResourceLocation m_5478_(ShadowOfTheCoreEntity shadow) {
        return TEXTURE;
    }

}
