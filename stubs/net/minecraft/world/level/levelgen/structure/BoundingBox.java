// Stand-in for Minecraft's BoundingBox, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;

/** An inclusive integer box. */
public class BoundingBox {
    private final int minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
        this.maxZ = Math.max(minZ, maxZ);
    }

    public BoundingBox(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** getCenter. */
    public BlockPos m_162394_() {
        return new BlockPos(minX + (maxX - minX + 1) / 2, minY + (maxY - minY + 1) / 2, minZ + (maxZ - minZ + 1) / 2);
    }

    /** minX. */
    public int m_162395_() { return minX; }

    /** minY. */
    public int m_162396_() { return minY; }

    /** minZ. */
    public int m_162398_() { return minZ; }

    /** maxX. */
    public int m_162399_() { return maxX; }

    /** maxZ. */
    public int m_162401_() { return maxZ; }

    public boolean isInside(int x, int y, int z) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    public boolean isInside(BlockPos pos) {
        return isInside(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** The smallest box holding both. */
    public BoundingBox encapsulate(BoundingBox o) {
        // Builds a new box and leaves this one unchanged, unlike Minecraft's encapsulate, which
        // widens this box in place and returns it.
        return new BoundingBox(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ),
                Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
    }

    @Override
    public String toString() {
        return "BoundingBox[" + minX + "," + minY + "," + minZ + " -> " + maxX + "," + maxY + "," + maxZ + "]";
    }
}
