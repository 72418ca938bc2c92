package com.renmeza.fortressgolem.client.gauntlet;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.impl.Helper;
import dev.kosmx.playerAnim.impl.IAnimatedPlayer;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The Runic Gauntlets model: a forearm shell, a wrist plate and a collar ring per arm. Rendering
 * follows the player's arm part transform, adds a playerAnimator bend around the elbow when one is
 * active, and draws an emissive glow pass on top.
 */
public final class GauntletModel {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("fortressgolem", "runic_gauntlets"), "main");

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("fortressgolem", "textures/entity/runic_gauntlets.png");
    private static final ResourceLocation GLOW =
            new ResourceLocation("fortressgolem", "textures/entity/runic_gauntlets_glow.png");

    /** Elbow height in the arm part's space; the pivot of the bend. */
    private static final float ELBOW_Y = 0.25F;

    private static ModelPart right;
    private static ModelPart left;

    private GauntletModel() {}

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Per arm: forearm shell, wrist plate and collar ring, placed like the player's arm parts.
        root.m_171599_("right", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171488_(-3.0F, 4.0F, -2.0F, 4, 6, 4, new CubeDeformation(0.45F))
                .m_171514_(0, 16).m_171488_(-3.0F, 8.5F, -3.0F, 4, 2, 1, new CubeDeformation(0.30F))
                .m_171514_(16, 16).m_171488_(-3.0F, 3.5F, -2.0F, 4, 1, 4, new CubeDeformation(0.7F)),
                PartPose.f_171404_);
        root.m_171599_("left", CubeListBuilder.m_171558_()
                .m_171514_(32, 0).m_171488_(-1.0F, 4.0F, -2.0F, 4, 6, 4, new CubeDeformation(0.45F))
                .m_171514_(32, 16).m_171488_(-1.0F, 8.5F, -3.0F, 4, 2, 1, new CubeDeformation(0.30F))
                .m_171514_(48, 16).m_171488_(-1.0F, 3.5F, -2.0F, 4, 1, 4, new CubeDeformation(0.7F)),
                PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    private static void bake() {
        if (right == null) {
            ModelPart root = Minecraft.m_91087_().m_167973_().m_171103_(LAYER);
            right = root.m_171324_("right");
            left = root.m_171324_("left");
        }
    }

    public static void render(PoseStack ps, MultiBufferSource buffers, int light, boolean isRight, ModelPart hand) {
        render(ps, buffers, light, isRight, hand, null);
    }

    public static void render(PoseStack ps, MultiBufferSource buffers, int light, boolean isRight,
            ModelPart hand, @Nullable AbstractClientPlayer player) {
        bake();
        ModelPart gauntlet = isRight ? right : left;
        ps.m_85836_();
        // Follow the arm part's transform.
        hand.m_104299_(ps);
        // Apply an active playerAnimator bend around the elbow.
        if (player instanceof IAnimatedPlayer anim && Helper.isBendEnabled()) {
            AnimationApplier animation = anim.playerAnimator_getAnimation();
            if (animation != null && animation.isActive()) {
                Vec3f bend = animation.get3DTransform(isRight ? "rightArm" : "leftArm",
                        TransformType.BEND, new Vec3f(0, 0, 0));
                float axis = -bend.getX();
                float angle = bend.getY();
                if (Math.abs(angle) > 1.0E-4F) {
                    ps.m_252880_(0.0F, ELBOW_Y, 0.0F);
                    ps.m_252781_(new Quaternionf().rotateAxis(angle,
                            new Vector3f((float) Math.cos(axis), 0.0F, (float) Math.sin(axis))));
                    ps.m_252880_(0.0F, -ELBOW_Y, 0.0F);
                }
            }
        }
        // Reset the pose and scale; the arm's transform above already carries its scale.
        gauntlet.m_171322_(PartPose.f_171404_);
        gauntlet.f_233553_ = 1.0F;
        gauntlet.f_233554_ = 1.0F;
        gauntlet.f_233555_ = 1.0F;
        gauntlet.m_104301_(ps, buffers.m_6299_(RenderType.m_110458_(TEXTURE)), light, OverlayTexture.f_118083_);
        // Glow layer at full brightness.
        gauntlet.m_104301_(ps, buffers.m_6299_(RenderType.m_110488_(GLOW)), 15728880, OverlayTexture.f_118083_);
        ps.m_85849_();
    }
}
