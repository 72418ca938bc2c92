// Stand-in for Minecraft's AABB, written from this mod's calls; not the real class.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;

/** Axis-aligned box; the constructors order the corners. */
public class AABB {
    public final double f_82288_; // minX
    public final double f_82289_; // minY
    public final double f_82290_; // minZ
    public final double f_82291_; // maxX
    public final double f_82292_; // maxY
    public final double f_82293_; // maxZ

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    /** The unit box of one block. */
    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_);
    }

    /** Grows by x/y/z on both sides. */
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    public AABB m_82400_(double d) { return m_82377_(d, d, d); }

    /** Stretches the box in the direction of v. */
    public AABB m_82369_(Vec3 v) {
        double x0 = f_82288_, y0 = f_82289_, z0 = f_82290_, x1 = f_82291_, y1 = f_82292_, z1 = f_82293_;
        if (v.f_82479_ < 0) x0 += v.f_82479_; else x1 += v.f_82479_;
        if (v.f_82480_ < 0) y0 += v.f_82480_; else y1 += v.f_82480_;
        if (v.f_82481_ < 0) z0 += v.f_82481_; else z1 += v.f_82481_;
        return new AABB(x0, y0, z0, x1, y1, z1);
    }

    public AABB m_82386_(double x, double y, double z) {
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    public boolean m_82381_(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
                && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }

    public boolean m_82390_(Vec3 v) { return m_82393_(v.f_82479_, v.f_82480_, v.f_82481_); }

    public boolean m_82393_(double x, double y, double z) {
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }

    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2.0, (f_82289_ + f_82292_) / 2.0, (f_82290_ + f_82293_) / 2.0);
    }

    /** Slab-method ray clip from a to b; the first point where the segment enters the box. */
    public Optional<Vec3> m_82371_(Vec3 a, Vec3 b) {
        // A segment that starts inside the box gives its start point here (entry parameter 0),
        // unlike Minecraft's AABB, whose clip only counts faces crossed at a parameter above zero
        // and so returns empty for such a start.
        double t = clipT(a, b);
        if (Double.isNaN(t)) return Optional.empty();
        return Optional.of(a.m_165921_(b, t));
    }

    /** Entry parameter in [0,1] of segment a->b into this box, or NaN. A start inside gives 0. */
    double clipT(Vec3 a, Vec3 b) {
        double tMin = 0.0, tMax = 1.0;
        double[] o = {a.f_82479_, a.f_82480_, a.f_82481_};
        double[] d = {b.f_82479_ - a.f_82479_, b.f_82480_ - a.f_82480_, b.f_82481_ - a.f_82481_};
        double[] lo = {f_82288_, f_82289_, f_82290_};
        double[] hi = {f_82291_, f_82292_, f_82293_};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (o[i] < lo[i] || o[i] > hi[i]) return Double.NaN;
            } else {
                double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
                if (t1 > t2) { double s = t1; t1 = t2; t2 = s; }
                tMin = Math.max(tMin, t1);
                tMax = Math.min(tMax, t2);
                if (tMin > tMax) return Double.NaN;
            }
        }
        return tMin;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AABB b)) return false;
        // This compares with ==, unlike Minecraft's AABB, which uses Double.compare: here 0.0
        // equals -0.0, and a NaN corner never equals itself.
        return b.f_82288_ == f_82288_ && b.f_82289_ == f_82289_ && b.f_82290_ == f_82290_
                && b.f_82291_ == f_82291_ && b.f_82292_ == f_82292_ && b.f_82293_ == f_82293_;
    }
    @Override public int hashCode() {
        return java.util.Objects.hash(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_);
    }
    @Override public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
