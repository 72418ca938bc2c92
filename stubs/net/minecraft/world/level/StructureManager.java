// Stand-in for Minecraft's StructureManager, written from this mod's calls; not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * The structure starts of a level. Nothing is generated here, so the list holds only the starts
 * that were added (tests, launcher); lookups answer from it, else with the invalid start.
 */
public class StructureManager {
    private final Level level;
    private final List<StructureStart> starts = new ArrayList<>();

    public StructureManager(Level level) { this.level = level; }

    public void add(StructureStart start) { starts.add(start); }

    public List<StructureStart> starts() { return new ArrayList<>(starts); }

    /** The valid start of that structure that begins in the chunk, or null. */
    public StructureStart startIn(ChunkPos chunk, Structure structure) {
        for (StructureStart s : starts) {
            if (s.getStructure() == structure && s.m_73603_() && chunk.equals(s.m_163625_())) return s;
        }
        return null;
    }

    /** The start of that structure whose bounds contain pos. */
    public StructureStart m_220494_(BlockPos pos, Structure structure) {
        for (StructureStart s : starts) {
            if (s.getStructure() == structure && s.m_73603_() && s.m_73601_().isInside(pos)) return s;
        }
        return StructureStart.f_73561_;
    }

    /** The start of that structure with a piece containing pos. */
    public StructureStart m_220524_(BlockPos pos, Structure structure) {
        for (StructureStart s : starts) {
            if (s.getStructure() != structure || !s.m_73603_()) continue;
            for (StructurePiece piece : s.m_73602_()) {
                if (piece.m_73547_().isInside(pos)) return s;
            }
        }
        return StructureStart.f_73561_;
    }
}
