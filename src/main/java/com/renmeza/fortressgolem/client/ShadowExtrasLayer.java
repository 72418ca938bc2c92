/*
 * Adds extra model parts to a boss drawn with a player model: a cape with a ragged hem, a sword on
 * the back, a chain across the front and two spiked pauldrons. The parts are baked once per layer
 * instance from a 64x64 mesh built in createLayer. Each frame the render method sets the cape's
 * pitch from movement and age, then draws every part twice through renderParts: once with world
 * light and the hurt overlay on the base texture, and once through the glow render type with a
 * fixed light. renderParts attaches the parts to the parent model's body and arms, so they follow
 * its animation.
 */
package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renmeza.fortressgolem.entity.boss.ShadowOfTheCoreEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Extra parts for the Shadow of the Core: a tattered cape, a sword on the
 * back, a chain across the front and two pauldrons. Drawn once with normal
 * lighting and once more through a fullbright glow texture.
 */
public class ShadowExtrasLayer extends RenderLayer<ShadowOfTheCoreEntity, PlayerModel<ShadowOfTheCoreEntity>> {

    private static final ResourceLocation TEXTURE =
        new ResourceLocation("fortressgolem", "textures/entity/shadow_extras.png");
    private static final RenderType GLOW = RenderType.m_110488_(
        new ResourceLocation("fortressgolem", "textures/entity/shadow_extras_glow.png"));

    /** Texture U offset and length of each hem strip below the cape. */
    private static final int[] STRIP_U = {22, 28, 34, 40, 46};
    /**
     * The loop in createLayer walks STRIP_U and reads STRIP_LEN at the same index, so the two
     * arrays must stay the same length.
     */
    private static final int[] STRIP_LEN = {4, 6, 3, 5, 4};

    /**
     * The names looked up in the constructor must match the child names added in createLayer.
     */
    private final ModelPart cape, sword, chain, rightPauldron, leftPauldron;

    public ShadowExtrasLayer(RenderLayerParent<ShadowOfTheCoreEntity, PlayerModel<ShadowOfTheCoreEntity>> parent) {
        super(parent);
        // Bakes the mesh directly for this instance.
        ModelPart root = createLayer().m_171564_();
        this.cape = root.m_171324_("cape");
        this.sword = root.m_171324_("sword");
        this.chain = root.m_171324_("chain");
        this.rightPauldron = root.m_171324_("right_pauldron");
        this.leftPauldron = root.m_171324_("left_pauldron");
    }

    private static net.minecraft.client.model.geom.builders.LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Tattered cape: solid top panel + hem strips of uneven length.
        CubeListBuilder cape = CubeListBuilder.m_171558_()
            .m_171514_(0, 0).m_171481_(-5f, 0f, 0f, 10f, 16f, 1f);
        // Five 2-wide strips start at x -5, -3, -1, 1 and 3, covering the 10-wide panel; with
        // lengths 4, 6, 3, 5 and 4 the hem ends at y 20, 22, 19, 21 and 20.
        for (int i = 0; i < STRIP_U.length; i++) {
            cape.m_171514_(STRIP_U[i], 0)
                .m_171481_(-5f + i * 2f, 16f, 0f, 2f, (float) STRIP_LEN[i], 1f);
        }
        // The +3.1 pushes it behind the body - the cape hangs from the shoulders.
        root.m_171599_("cape", cape, PartPose.m_171419_(0f, 0.2f, 3.1f));

        // Sword slung diagonally across the back.
        root.m_171599_("sword",
            CubeListBuilder.m_171558_()
                .m_171514_(32, 17).m_171481_(-1f, -12f, -0.5f, 2f, 18f, 1f)    // blade
                .m_171514_(38, 17).m_171481_(-3f, -13f, -1f, 6f, 1f, 2f)        // guard
                .m_171514_(54, 17).m_171481_(-0.5f, -18f, -0.5f, 1f, 5f, 1f)    // grip
                .m_171514_(0, 36).m_171481_(-1f, -20f, -1f, 2f, 2f, 2f),        // pommel
            PartPose.m_171423_(0f, 7f, 2.5f, 0f, 0f, 0.7f));

        // Chain links slung diagonally across the front of the body.
        CubeListBuilder links = CubeListBuilder.m_171558_();
        // Six links step 2.5 apart from x -7.5, and each 2-wide link is followed by a 1-wide
        // connector at x + 2, so the chain spans x -7.5 to 8 before the -0.75 rad roll tilts it.
        for (int i = 0; i < 6; i++) {
            float x = -7.5f + i * 2.5f;
            links.m_171514_(8, 36).m_171481_(x, -0.5f, -0.5f, 2f, 1f, 1f);
            links.m_171514_(14, 36).m_171481_(x + 2f, -0.5f, -0.3f, 1f, 1f, 1f);
        }
        // Placed 6 below and 2.5 in front of the body's pivot.
        root.m_171599_("chain", links, PartPose.m_171423_(0f, 6f, -2.5f, 0f, 0f, -0.75f));

        // The pauldrons use zero poses because they are drawn in their arm's space. The right box
        // spans x -4.5 to 1.5 and the left box mirrors it at -1.5 to 4.5, and the spikes are
        // mirrored the same way.
        root.m_171599_("right_pauldron",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 17).m_171481_(-4.5f, -3.2f, -3f, 6f, 4f, 6f)
                // spikes
                .m_171514_(24, 17).m_171481_(-3.5f, -6.2f, -0.5f, 1f, 3f, 1f)
                .m_171514_(28, 17).m_171481_(-1.5f, -5.2f, 1f, 1f, 2f, 1f)
                .m_171514_(28, 17).m_171481_(-1.5f, -5.2f, -2f, 1f, 2f, 1f),
            PartPose.f_171404_);
        root.m_171599_("left_pauldron",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 17).m_171481_(-1.5f, -3.2f, -3f, 6f, 4f, 6f)
                .m_171514_(24, 17).m_171481_(2.5f, -6.2f, -0.5f, 1f, 3f, 1f)
                .m_171514_(28, 17).m_171481_(0.5f, -5.2f, 1f, 1f, 2f, 1f)
                .m_171514_(28, 17).m_171481_(0.5f, -5.2f, -2f, 1f, 2f, 1f),
            PartPose.f_171404_);

        // The 64x64 texture size sets the scale for every UV offset above.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light,
                        ShadowOfTheCoreEntity shadow, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Invisible bosses get neither pass.
        if (shadow.m_20145_()) return; // invisible
        // Lift the cape with the gait, plus a slow idle sway.
        cape.f_104203_ = 0.08f + Math.min(1f, limbSwingAmount) * 0.8f
            + Mth.m_14031_(ageInTicks * 0.08f) * 0.06f;

        // The cape's pitch is about 0.08 rad at rest with ±0.06 of sway, plus up to 0.8 at full
        // stride, for about 0.94 at most, and both passes share it. The first pass uses the base
        // texture, world light and the hurt-flash overlay.
        renderParts(pose, buffers.m_6299_(RenderType.m_110458_(TEXTURE)),
            light, LivingEntityRenderer.m_115338_(shadow, 0f));
        // The second pass draws the same parts in the same pose through the glow texture, with a
        // fixed light value and no overlay.
        renderParts(pose, buffers.m_6299_(GLOW), 15728640, OverlayTexture.f_118083_);
    }

    private void renderParts(PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        // The parent's posed body and arms are read each frame, so the extras track their
        // animation.
        PlayerModel<ShadowOfTheCoreEntity> model = this.m_117386_();

        // Sword, cape and chain follow the body; each pauldron follows its arm.
        pose.m_85836_();
        // Each push/pop pair keeps one parent part's transform from leaking into the next group,
        // so each group starts from the entity pose.
        model.f_102810_.m_104299_(pose);
        sword.m_104301_(pose, consumer, light, overlay);
        cape.m_104301_(pose, consumer, light, overlay);
        chain.m_104301_(pose, consumer, light, overlay);
        pose.m_85849_();

        pose.m_85836_();
        // The right pauldron takes the right arm's transform.
        model.f_102811_.m_104299_(pose);
        rightPauldron.m_104301_(pose, consumer, light, overlay);
        pose.m_85849_();

        pose.m_85836_();
        // The left pauldron takes the left arm's transform.
        model.f_102812_.m_104299_(pose);
        leftPauldron.m_104301_(pose, consumer, light, overlay);
        pose.m_85849_();
    }
}
