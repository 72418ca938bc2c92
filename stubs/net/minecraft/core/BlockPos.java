// Stand-in for Minecraft's BlockPos, written from this mod's calls; not the real class.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.world.phys.Vec3;

/** An immutable block position (MutableBlockPos is the mutable kind). */
public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    private static final int PACKED_XZ = 26;
    private static final int PACKED_Y = 12;
    private static final long MASK_XZ = (1L << PACKED_XZ) - 1L;
    private static final long MASK_Y = (1L << PACKED_Y) - 1L;
    private static final int Z_OFFSET = PACKED_Y;
    private static final int X_OFFSET = PACKED_Y + PACKED_XZ;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    // ---- packing

    /** asLong */
    public long m_121878_() { return m_121882_(x, y, z); }

    /** asLong(x, y, z) */
    public static long m_121882_(int x, int y, int z) {
        return ((x & MASK_XZ) << X_OFFSET) | (y & MASK_Y) | ((z & MASK_XZ) << Z_OFFSET);
    }

    /** of(long) */
    public static BlockPos m_122022_(long packed) {
        int px = (int) (packed >> X_OFFSET);
        int py = (int) (packed << (64 - PACKED_Y) >> (64 - PACKED_Y));
        int pz = (int) (packed << (64 - X_OFFSET) >> (64 - PACKED_XZ));
        return new BlockPos(px, py, pz);
    }

    /** containing(x, y, z): the block holding that point. */
    public static BlockPos m_274561_(double px, double py, double pz) {
        return new BlockPos((int) Math.floor(px), (int) Math.floor(py), (int) Math.floor(pz));
    }

    /** containing(position) */
    public static BlockPos m_274446_(Vec3 p) {
        return m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
    }

    // ---- offsets (always a new immutable position)

    /** offset(dx, dy, dz) */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? m_7949_() : new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos offset(int dx, int dy, int dz) { return m_7918_(dx, dy, dz); }

    /** offset(vec) */
    public BlockPos m_121955_(Vec3i v) { return m_7918_(v.m_123341_(), v.m_123342_(), v.m_123343_()); }

    /** relative(direction) */
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }

    /** relative(direction, n) */
    public BlockPos m_5484_(Direction d, int n) {
        return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n);
    }

    public BlockPos relative(Direction d, int n) { return m_5484_(d, n); }

    /** above */
    public BlockPos m_7494_() { return m_6630_(1); }
    public BlockPos above() { return m_7494_(); }
    /** above(n) */
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }
    public BlockPos above(int n) { return m_6630_(n); }
    /** below */
    public BlockPos m_7495_() { return m_6625_(1); }
    public BlockPos below() { return m_7495_(); }
    /** below(n) */
    public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); }
    /** south */
    public BlockPos m_122019_() { return m_7918_(0, 0, 1); }
    /** west */
    public BlockPos m_122024_() { return m_7918_(-1, 0, 0); }

    /** atY: same column, another height. */
    public BlockPos m_175288_(int ny) { return new BlockPos(x, ny, z); }

    /** immutable */
    public BlockPos m_7949_() { return this; }
    public BlockPos immutable() { return m_7949_(); }

    /** mutable */
    public MutableBlockPos m_122032_() { return new MutableBlockPos(x, y, z); }

    /** closerToCenterThan(position, distance) */
    public boolean m_203195_(Vec3 p, double distance) {
        return m_203193_(p.f_82479_, p.f_82480_, p.f_82481_) < distance * distance;
    }

    // ---- boxes

    /** betweenClosed(a, b): every position in the box, x fastest, then y, then z (fresh immutable positions). */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int minX = Math.min(a.x, b.x), minY = Math.min(a.y, b.y), minZ = Math.min(a.z, b.z);
        int maxX = Math.max(a.x, b.x), maxY = Math.max(a.y, b.y), maxZ = Math.max(a.z, b.z);
        return () -> box(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) { return m_121940_(a, b); }

    /** betweenClosedStream(a, b) */
    public static Stream<BlockPos> m_121990_(BlockPos a, BlockPos b) {
        return StreamSupport.stream(m_121940_(a, b).spliterator(), false);
    }

    private static Iterator<BlockPos> box(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        return new Iterator<>() {
            private final long w = maxX - minX + 1L, h = maxY - minY + 1L, total = w * h * (maxZ - minZ + 1L);
            private long i;

            @Override public boolean hasNext() { return i < total; }

            @Override
            public BlockPos next() {
                if (i >= total) throw new NoSuchElementException();
                long n = i++;
                int px = (int) (n % w), py = (int) ((n / w) % h), pz = (int) (n / w / h);
                // Each step makes a new immutable BlockPos. Minecraft's betweenClosed instead
                // reuses one mutable cursor, so its callers must copy each position with
                // immutable() before keeping it.
                return new BlockPos(minX + px, minY + py, minZ + pz);
            }
        };
    }

    @Override
    public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }

    /** A block position that can be moved in place. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }

        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        /** set(x, y, z) */
        public MutableBlockPos m_122178_(int nx, int ny, int nz) {
            this.x = nx;
            this.y = ny;
            this.z = nz;
            return this;
        }

        /** move(direction) */
        public MutableBlockPos m_122173_(Direction d) { return m_122175_(d, 1); }

        /** move(direction, n) */
        public MutableBlockPos m_122175_(Direction d, int n) {
            return m_122178_(x + d.m_122429_() * n, y + d.m_122430_() * n, z + d.m_122431_() * n);
        }

        /** move(dx, dy, dz) */
        public MutableBlockPos m_122184_(int dx, int dy, int dz) { return m_122178_(x + dx, y + dy, z + dz); }

        @Override
        public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
