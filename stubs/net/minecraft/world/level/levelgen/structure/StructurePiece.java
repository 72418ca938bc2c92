// Stand-in for Minecraft's StructurePiece, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure;

/** One placed part of a structure, with its box. */
public abstract class StructurePiece {
    protected BoundingBox boundingBox;

    protected StructurePiece(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    /** getBoundingBox. */
    public BoundingBox m_73547_() {
        return boundingBox;
    }
}
