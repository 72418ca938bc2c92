// Stand-in for Minecraft's ChunkSource, written from this mod's calls; not the real class.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

/** Hands out chunk views of a level; every chunk counts as loaded. */
public class ChunkSource {
    protected final Level level;

    public ChunkSource(Level level) { this.level = level; }

    public LevelChunk m_7131_(int cx, int cz) { return level.m_6325_(cx, cz); } // getChunkNow
}
