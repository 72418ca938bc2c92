// Stand-in for Minecraft's ChunkStatus, written from this mod's calls; not the real class.
package net.minecraft.world.level.chunk;

/** Generation stages of a chunk (only named here; nothing is generated). */
public class ChunkStatus {
    public static final ChunkStatus f_62315_ = new ChunkStatus("structure_starts");
    public static final ChunkStatus FULL = new ChunkStatus("full");

    private final String name;

    private ChunkStatus(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
