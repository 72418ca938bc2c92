// Stand-in for Minecraft's ChunkAccess, written from this mod's calls; not the real class.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A 16x16 column of a level. */
public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;

    protected ChunkAccess(ChunkPos pos) { this.chunkPos = pos; }

    /** The structure start in this chunk; nothing is generated here, so none. */
    public StructureStart m_213652_(Structure structure) { return null; }
}
