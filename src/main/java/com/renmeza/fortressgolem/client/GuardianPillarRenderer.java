package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renmeza.fortressgolem.entity.GuardianPillarEntity;
import com.renmeza.fortressgolem.registry.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Renders the guardian pillar as a two-block energy pillar rising into place,
 * with a runic brazier floating above its head.
 */
public class GuardianPillarRenderer extends EntityRenderer<GuardianPillarEntity> {

    private static final int FULL_BRIGHT = 0xF000F0;

    public GuardianPillarRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.5F;
    }

    @Override
    public void m_7392_(GuardianPillarEntity pillar, float yaw, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int light) {
        BlockRenderDispatcher blocks = Minecraft.m_91087_().m_91289_();
        float time = pillar.f_19797_ + partialTick;
        // Linear rise over eight ticks so the column slides into place instead of popping.
        float rise = Mth.m_14036_(time / 8.0F, 0.0F, 1.0F);

        // The two-block energy column, drawn from the ground up into the entity.
        pose.m_85836_();
        pose.m_85837_(-0.4, (rise - 1.0F) * 2.0, -0.4);
        pose.m_85841_(0.8F, 1.0F, 0.8F);
        for (int i = 0; i < 2; i++) {
            blocks.m_110912_(ModBlocks.ENERGY_PILLAR.get().m_49966_(),
                    pose, buffers, FULL_BRIGHT, OverlayTexture.f_118083_);
            pose.m_85837_(0.0, 1.0, 0.0);
        }
        pose.m_85849_();

        // The brazier bobs and spins above the column, on its way up too.
        pose.m_85836_();
        pose.m_85837_(0.0, 2.4 * rise + 0.1 * Mth.m_14031_(time * 0.15F), 0.0);
        // A steady spin (degrees per tick), with the block tilted onto its corner.
        pose.m_252781_(Axis.f_252436_.m_252977_(time * 6.0F));
        pose.m_252781_(Axis.f_252529_.m_252977_(45.0F));
        pose.m_252781_(Axis.f_252403_.m_252977_(35.264F));
        pose.m_85841_(0.35F, 0.35F, 0.35F);
        pose.m_85837_(-0.5, -0.5, -0.5);
        blocks.m_110912_(ModBlocks.RUNIC_BRAZIER.get().m_49966_(),
                pose, buffers, FULL_BRIGHT, OverlayTexture.f_118083_);
        pose.m_85849_();

        super.m_7392_(pillar, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(GuardianPillarEntity pillar) {
        return InventoryMenu.f_39692_;
    }
}
