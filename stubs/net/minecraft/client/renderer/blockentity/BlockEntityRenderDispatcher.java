// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;

/**
 * Block entity renderers by block entity type: the provider given to register, else the one
 * Forge's RegisterRenderers event recorded, makes the renderer on first use.
 */
public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final Font font;
    private final EntityModelSet entityModelSet;
    private final BlockRenderDispatcher blockRenderDispatcher;
    private final ItemRenderer itemRenderer;
    private final EntityRenderDispatcher entityRenderer;

    public BlockEntityRenderDispatcher(Font font, EntityModelSet modelSet, BlockRenderDispatcher blockRenderDispatcher,
                                       ItemRenderer itemRenderer, EntityRenderDispatcher entityRenderer) {
        this.font = font;
        this.entityModelSet = modelSet;
        this.blockRenderDispatcher = blockRenderDispatcher;
        this.itemRenderer = itemRenderer;
        this.entityRenderer = entityRenderer;
    }

    public <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    public BlockEntityRendererProvider.Context context() {
        return new BlockEntityRendererProvider.Context(this, blockRenderDispatcher, itemRenderer, entityRenderer,
                entityModelSet, font);
    }

    /** The renderer for this block entity's type, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        BlockEntityType<?> type = blockEntity.m_58903_();
        BlockEntityRenderer<?> r = renderers.get(type);
        if (r == null) {
            BlockEntityRendererProvider<?> p = providers.get(type);
            if (p == null) p = EntityRenderersEvent.RegisterRenderers.blockEntityRenderer(type);
            if (p == null) return null;
            r = p.create(context());
            renderers.put(type, r);
        }
        return (BlockEntityRenderer<E>) r;
    }

    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) { return getRenderer(blockEntity); }

    public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers() { return providers; }
}
