// Stand-in for Minecraft's DefaultRandomPos, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Random walk targets around a mob (flat: the mob's own height, no terrain search). */
public final class DefaultRandomPos {
    /** getPos: a random spot within the horizontal range (inside the mob's restriction when it has one). */
    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        RandomSource r = mob.m_217043_();
        for (int i = 0; i < 10; i++) {
            double a = r.m_188500_() * Math.PI * 2.0;
            double d = 1.0 + r.m_188500_() * Math.max(0, horizontal - 1);
            Vec3 p = new Vec3(mob.m_20185_() + Math.cos(a) * d, mob.m_20186_(), mob.m_20189_() + Math.sin(a) * d);
            if (mob.m_21444_(BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_))) return p;
        }
        return null;
    }

    /** getPosTowards(mob, horizontal, vertical, towards, maxAngle): a random spot toward a point, within the angle. */
    @Nullable
    public static Vec3 m_148412_(PathfinderMob mob, int horizontal, int vertical, Vec3 towards, double maxAngle) {
        RandomSource r = mob.m_217043_();
        double dx = towards.f_82479_ - mob.m_20185_(), dz = towards.f_82481_ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double base = Math.atan2(dz, dx);
        double a = base + (r.m_188500_() * 2.0 - 1.0) * maxAngle;
        double d = Math.min(dist, 1.0 + r.m_188500_() * Math.max(0, horizontal - 1));
        if (d < 1.0E-3) return towards;
        return new Vec3(mob.m_20185_() + Math.cos(a) * d, mob.m_20186_(), mob.m_20189_() + Math.sin(a) * d);
    }
}
