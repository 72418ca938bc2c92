/*
 * Renders an EnergyPillarEntity from plain block models instead of an entity model: three
 * ENERGY_PILLAR default states stacked from the entity's base, then a shrunken RUNIC_BRAZIER block
 * bobbing and spinning above them. Both draws pass FULL_BRIGHT and the no-overlay texture instead
 * of the incoming light argument. time adds partialTick to f_19797_ so the motion stays smooth
 * between ticks, and the column shakes sideways only while getHits is 2 or less.
 */
package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renmeza.fortressgolem.entity.boss.EnergyPillarEntity;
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
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renderiza a coluna (3 blocos de pilar de energia) e o braseiro rúnico a girar
 * no topo. Sem modelo GeckoLib .geo — usa o render de blocos vanilla via
 * BlockRenderDispatcher.
 */
public class EnergyPillarRenderer extends EntityRenderer<EnergyPillarEntity> {

    /**
     * Passed as the packed light for every block drawn here, in place of the light argument.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    public EnergyPillarRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.6f;
    }

    @Override
    public void m_7392_(EnergyPillarEntity entity, float yaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int light) {
        BlockRenderDispatcher blocks = Minecraft.m_91087_().m_91289_();
        BlockState column = ModBlocks.ENERGY_PILLAR.get().m_49966_();
        float time = entity.f_19797_ + partialTick;
        float shake = entity.getHits() <= 2
                ? Mth.m_14031_(time * 2.1f) * 0.03f : 0.0f;

        pose.m_85836_();
        // Shifting by -0.5 on x and z centres the one-block-wide models on the entity position;
        // shake moves only x, by at most 0.03 either way.
        pose.m_85837_(-0.5 + shake, 0.0, -0.5);
        for (int i = 0; i < 3; i++) {
            blocks.m_110912_(column, pose, buffers, FULL_BRIGHT, OverlayTexture.f_118083_);
            // Each pass lifts the pose one block, so the three copies fill heights 0 to 3.
            pose.m_85837_(0.0, 1.0, 0.0);
        }
        pose.m_85849_();

        pose.m_85836_();
        // The brazier bobs 0.15 up and down around 3.4, just above the column top at 3.
        pose.m_85837_(0.0, 3.4 + Mth.m_14031_(time * 0.08f) * 0.15, 0.0);
        // Only this first rotation changes with time; the two fixed tilts come after it in the
        // stack, so the already tilted block spins as a whole at 3 degrees per unit of time.
        pose.m_252781_(Axis.f_252436_.m_252977_(time * 3.0f));
        pose.m_252781_(Axis.f_252529_.m_252977_(45.0f));
        pose.m_252781_(Axis.f_252403_.m_252977_(35.264f));
        pose.m_85841_(0.45f, 0.45f, 0.45f);
        // Scaling and then shifting by -0.5 puts the scaled cube's centre on the rotation origin,
        // so it turns in place instead of orbiting.
        pose.m_85837_(-0.5, -0.5, -0.5);
        blocks.m_110912_(ModBlocks.RUNIC_BRAZIER.get().m_49966_(), pose, buffers,
                FULL_BRIGHT, OverlayTexture.f_118083_);
        pose.m_85849_();

        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(EnergyPillarEntity entity) {
        return InventoryMenu.f_39692_;
    }
}
