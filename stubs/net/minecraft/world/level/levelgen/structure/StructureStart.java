// Stand-in for Minecraft's StructureStart, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.world.level.ChunkPos;
import org.jetbrains.annotations.Nullable;

/** A structure found in the world: its start chunk and pieces (valid when it has pieces). */
public class StructureStart {
    /** INVALID_START. */
    public static final StructureStart f_73561_ = new StructureStart(null, new ChunkPos(0, 0), List.of());

    @Nullable
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }

    @Nullable
    public Structure getStructure() {
        return structure;
    }

    /** getChunkPos. */
    public ChunkPos m_163625_() {
        return chunkPos;
    }

    /** getBoundingBox: the box around every piece. */
    public BoundingBox m_73601_() {
        BoundingBox box = null;
        for (StructurePiece p : pieces) box = box == null ? p.m_73547_() : box.encapsulate(p.m_73547_());
        return box != null ? box : new BoundingBox(chunkPos.m_45604_(), 0, chunkPos.m_45605_(), chunkPos.m_45604_(), 0, chunkPos.m_45605_());
    }

    /** getPieces. */
    public List<StructurePiece> m_73602_() {
        return pieces;
    }

    /** isValid. */
    public boolean m_73603_() {
        return !pieces.isEmpty();
    }
}
