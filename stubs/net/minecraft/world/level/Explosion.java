// Stand-in for Minecraft's Explosion, written from this mod's calls; not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A plain explosion: entities within twice the radius take damage falling off with distance and are
 * pushed away; when it breaks blocks, breakable blocks within the radius are destroyed with drops.
 */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final boolean breakBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean breakBlocks) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.breakBlocks = breakBlocks;
    }

    public Vec3 center() { return new Vec3(x, y, z); }

    /** Collects the blocks to break and hurts/pushes the entities around. */
    public void m_46061_() {
        if (breakBlocks) {
            int r = (int) Math.ceil(radius);
            BlockPos c = BlockPos.m_274561_(x, y, z);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                        BlockPos p = c.m_7918_(dx, dy, dz);
                        BlockState s = level.m_8055_(p);
                        if (!s.m_60795_() && s.m_60800_(level, p) >= 0.0F) toBlow.add(p);
                    }
                }
            }
        }
        double reach = radius * 2.0;
        Vec3 center = center();
        AABB area = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        for (Entity e : level.m_6249_(source, area, e -> true)) {
            double dist = Math.sqrt(e.m_20182_().m_82557_(center)) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            DamageSource ds = level.m_269111_().m_269425_();
            e.m_6469_(ds, damage);
            Vec3 push = e.m_20182_().m_82546_(center);
            if (push.m_82556_() > 1.0E-8) {
                Vec3 v = push.m_82541_().m_82490_(impact);
                e.m_20256_(e.m_20184_().m_82549_(v));
            }
        }
    }

    /** Breaks the collected blocks (with drops when spawnParticles/drops is true). */
    public void m_46075_(boolean drops) {
        for (BlockPos p : toBlow) level.m_46961_(p, drops);
    }
}
