// Stand-in for Minecraft's LevelChunk, written from this mod's calls; not the real class.
package net.minecraft.world.level.chunk;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A view of one chunk of a level (the level holds the data). */
public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    /** The block entities in this chunk, by position (a snapshot). */
    public Map<BlockPos, BlockEntity> m_62954_() { return level.blockEntitiesIn(chunkPos); }

    /** The start of the structure in this chunk, from the level's known starts. */
    @Override
    public StructureStart m_213652_(Structure structure) {
        return level instanceof ServerLevel sl ? sl.m_215010_().startIn(chunkPos, structure) : null;
    }
}
