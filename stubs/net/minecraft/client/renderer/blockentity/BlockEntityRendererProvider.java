// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Makes a block entity renderer from the client's managers (what registerBlockEntityRenderer takes). */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
        private final BlockRenderDispatcher blockRenderDispatcher;
        private final ItemRenderer itemRenderer;
        private final EntityRenderDispatcher entityRenderer;
        private final EntityModelSet modelSet;
        private final Font font;

        public Context(BlockEntityRenderDispatcher blockEntityRenderDispatcher, BlockRenderDispatcher blockRenderDispatcher,
                       ItemRenderer itemRenderer, EntityRenderDispatcher entityRenderer, EntityModelSet modelSet, Font font) {
            this.blockEntityRenderDispatcher = blockEntityRenderDispatcher;
            this.blockRenderDispatcher = blockRenderDispatcher;
            this.itemRenderer = itemRenderer;
            this.entityRenderer = entityRenderer;
            this.modelSet = modelSet;
            this.font = font;
        }

        public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
        public BlockEntityRenderDispatcher m_173581_() { return blockEntityRenderDispatcher; }

        public BlockRenderDispatcher getBlockRenderDispatcher() { return blockRenderDispatcher; }
        public BlockRenderDispatcher m_173584_() { return blockRenderDispatcher; }

        public EntityRenderDispatcher getEntityRenderer() { return entityRenderer; }
        public EntityRenderDispatcher m_234446_() { return entityRenderer; }

        public ItemRenderer getItemRenderer() { return itemRenderer; }
        public ItemRenderer m_234447_() { return itemRenderer; }

        public EntityModelSet getModelSet() { return modelSet; }
        public EntityModelSet m_173585_() { return modelSet; }

        public ModelPart bakeLayer(ModelLayerLocation location) { return modelSet.bakeLayer(location); }
        public ModelPart m_173582_(ModelLayerLocation location) { return bakeLayer(location); }

        public Font getFont() { return font; }
        public Font m_173586_() { return font; }
    }
}
