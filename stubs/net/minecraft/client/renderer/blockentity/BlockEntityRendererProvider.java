// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

/** Makes a block entity renderer from the client's managers (what registerBlockEntityRenderer takes). */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
    }
}
