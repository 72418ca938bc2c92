// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;

/**
 * Block entity renderers by block entity type: the provider Forge's RegisterRenderers event
 * recorded makes the renderer on first use.
 */
public class BlockEntityRenderDispatcher {
    private final Font font;
    private final EntityModelSet entityModelSet;
    private final BlockRenderDispatcher blockRenderDispatcher;
    private final ItemRenderer itemRenderer;
    private final EntityRenderDispatcher entityRenderer;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public BlockEntityRenderDispatcher(Font font, EntityModelSet modelSet, BlockRenderDispatcher blockRenderDispatcher,
                                       ItemRenderer itemRenderer, EntityRenderDispatcher entityRenderer) {
        this.font = font;
        this.entityModelSet = modelSet;
        this.blockRenderDispatcher = blockRenderDispatcher;
        this.itemRenderer = itemRenderer;
        this.entityRenderer = entityRenderer;
    }

    /** The renderer of the block entity's type, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        // Unlike the game, which builds every renderer on resource reload from a Context holding
        // its managers, this stub builds each one on first lookup from the Forge registration with
        // an empty Context. computeIfAbsent does not store a null result, so a type without a
        // provider is looked up again on each call.
        return (BlockEntityRenderer<E>) renderers.computeIfAbsent(blockEntity.m_58903_(), type -> {
            BlockEntityRendererProvider<?> provider = EntityRenderersEvent.RegisterRenderers.blockEntityRenderer(type);
            return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context());
        });
    }

    /** Draws the block entity through its renderer when the camera is within the renderer's view distance. */
    public <E extends BlockEntity> void render(E blockEntity, Vec3 camera, float partialTick, PoseStack poseStack,
                                               MultiBufferSource buffers) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        BlockPos pos = blockEntity.m_58899_();
        if (renderer == null || Vec3.m_82512_(pos).m_82557_(camera) >= (double) renderer.m_142163_() * renderer.m_142163_()) return;
        poseStack.pushPose();
        poseStack.translate(pos.m_123341_() - camera.f_82479_, pos.m_123342_() - camera.f_82480_, pos.m_123343_() - camera.f_82481_);
        // This stub always passes full-bright light, where the game passes the light level at the
        // block entity's position.
        renderer.m_6922_(blockEntity, partialTick, poseStack, buffers, LightTexture.FULL_BRIGHT, OverlayTexture.f_118083_);
        poseStack.popPose();
    }
}
