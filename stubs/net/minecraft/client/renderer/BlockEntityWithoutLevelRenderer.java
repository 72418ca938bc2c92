// Stand-in for Minecraft's net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Custom item rendering (Forge's IClientItemExtensions hands one out); draws nothing by default. */
public class BlockEntityWithoutLevelRenderer {
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final EntityModelSet entityModelSet;

    public BlockEntityWithoutLevelRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        this.blockEntityRenderDispatcher = dispatcher;
        this.entityModelSet = modelSet;
    }

    /** For subclasses that need neither (GeckoLib's item renderer). */
    public BlockEntityWithoutLevelRenderer() {
        this(null, null);
    }

    /** renderByItem: draws the stack in that display context; the base draws nothing. */
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffers,
                          int light, int overlay) {}
}
