// Stand-in for Minecraft's Vec3i, written from this mod's calls; not the real class.
package net.minecraft.core;

/** An integer 3D vector; BlockPos extends it. Equal and hashed by value. */
public class Vec3i implements Comparable<Vec3i> {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public int m_123341_() { return x; }
    /** getY */
    public int m_123342_() { return y; }
    /** getZ */
    public int m_123343_() { return z; }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    /** distSqr(other) */
    public double m_123331_(Vec3i o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distToCenterSqr(x, y, z) */
    public double m_203193_(double px, double py, double pz) {
        double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }


    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Vec3i v && v.x == x && v.y == y && v.z == z);
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override
    public int compareTo(Vec3i o) {
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
    }

    /** toShortString */
    public String m_123344_() { return x + ", " + y + ", " + z; }
    public String toShortString() { return m_123344_(); }

    @Override
    public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
