// Stand-in for Minecraft's JigsawPlacement, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Jigsaw assembly. Without templates or world generation it lays out only the start piece: the start
 * pool's element at the start position (lifted onto the height map when one is given), randomly rotated.
 */
public class JigsawPlacement {
    /** addPieces. */
    public static Optional<Structure.GenerationStub> m_227238_(Structure.GenerationContext context,
            Holder<StructureTemplatePool> startPool, Optional<ResourceLocation> startJigsaw, int maxDepth,
            BlockPos pos, boolean useExpansionHack, Optional<Heightmap.Types> projectToHeightmap, int maxDistance) {
        Rotation rotation = Rotation.values()[context.f_226626_().m_188503_(Rotation.values().length)];
        int y = pos.m_123342_();
        if (projectToHeightmap.isPresent()) {
            y += context.f_226622_().m_223235_(pos.m_123341_(), pos.m_123343_(), projectToHeightmap.get(),
                    context.f_226629_(), context.f_226624_());
        }
        BlockPos start = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
        StructurePoolElement element = new StructurePoolElement(startPool.value().getName());
        PoolElementStructurePiece piece = new PoolElementStructurePiece(element, start, rotation, new BoundingBox(start));
        return Optional.of(new Structure.GenerationStub(start, List.of(piece)));
    }
}
