// Stand-in for Minecraft's BlockEntity, written from this mod's calls; not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Data attached to one placed block: its type, position, state and level. Saved through
 * m_183515_ (saveAdditional) and read back through m_142466_ (load).
 */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    /** level (null until the level adds this block entity). */
    @Nullable
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    protected boolean remove;
    private BlockState blockState;
    private boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    // ---- accessors ----

    /** getType */
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    /** getLevel */
    @Nullable
    public Level m_58904_() {
        return f_58857_;
    }

    /** setLevel (the level calls it when it adds this block entity). */
    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** getBlockState */
    public BlockState m_58900_() {
        return blockState;
    }

    /** setBlockState (the level calls it when the state at this position changes but the block stays). */
    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    /** setChanged: marks the data as changed (to be saved). */
    public void m_6596_() {
        this.changed = true;
    }

    /** setRemoved */
    public void m_7651_() {
        this.remove = true;
    }

    // ---- saving ----

    /** load */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata: the data saveAdditional writes, without id or position. */
    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    // ---- client sync ----

    /** getUpdateTag: the data sent to clients with the chunk (default empty). */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** getUpdatePacket (default: none). */
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    /** Forge: the box the renderer culls by (default: the block's own cube). */
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + f_58858_;
    }
}
