// Stand-in for Minecraft's BlockEntityType, written from this mod's calls; not the real class.
package net.minecraft.world.level.block.entity;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of block entity: how to make one, and the blocks it belongs to. */
public class BlockEntityType<T extends BlockEntity> {
    /** The vanilla types the vanilla block entities of this stand-in need. */
    public static final BlockEntityType<ChestBlockEntity> CHEST =
            vanilla("chest", Builder.m_155273_(ChestBlockEntity::new, Blocks.f_50087_).m_58966_(null));
    public static final BlockEntityType<BarrelBlockEntity> BARREL =
            vanilla("barrel", Builder.m_155273_(BarrelBlockEntity::new, Blocks.f_50618_).m_58966_(null));
    public static final BlockEntityType<LecternBlockEntity> LECTERN =
            vanilla("lectern", Builder.m_155273_(LecternBlockEntity::new).m_58966_(null));

    /** Makes a block entity for a position and state. */
    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = Collections.unmodifiableSet(new LinkedHashSet<>(validBlocks));
    }

    private static <T extends BlockEntity> BlockEntityType<T> vanilla(String name, BlockEntityType<T> type) {
        ForgeRegistries.BLOCK_ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    @Override
    public String toString() {
        ResourceLocation id = null;
        try {
            id = ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(this);
        } catch (RuntimeException | LinkageError e) {
            // store not ready
        }
        return "BlockEntityType{" + id + "}";
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        /** of(factory, blocks) */
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            Set<Block> set = new LinkedHashSet<>();
            Collections.addAll(set, blocks);
            return new Builder<>(factory, set);
        }

        /** build(dataFixerType): the mod passes null; the data-fixer type is not used here. */
        public BlockEntityType<T> m_58966_(Object dataType) {
            return new BlockEntityType<>(factory, validBlocks);
        }
    }
}
