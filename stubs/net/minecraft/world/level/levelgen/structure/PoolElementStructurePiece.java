// Stand-in for Minecraft's PoolElementStructurePiece, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;

/** A jigsaw piece: a pool element placed at a position with a rotation. */
public class PoolElementStructurePiece extends StructurePiece {
    private final StructurePoolElement element;
    private final BlockPos position;
    private final Rotation rotation;

    public PoolElementStructurePiece(StructurePoolElement element, BlockPos position, Rotation rotation, BoundingBox box) {
        super(box);
        this.element = element;
        this.position = position;
        this.rotation = rotation;
    }

    /** getElement. */
    public StructurePoolElement m_209918_() {
        return element;
    }

    /** getRotation. */
    public Rotation m_6830_() {
        return rotation;
    }

    /** getPosition. */
    public BlockPos m_72646_() {
        return position;
    }
}
