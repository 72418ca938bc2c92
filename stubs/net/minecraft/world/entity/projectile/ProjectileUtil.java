// Stand-in for Minecraft's ProjectileUtil, written from this mod's calls; not the real class.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Ray tests along a projectile's (or a look's) path, against blocks and entities. */
public final class ProjectileUtil {
    /** getHitResultOnMoveVector: the first block or entity the projectile meets this tick. */
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> canHit) {
        Vec3 motion = projectile.m_20184_();
        Level level = projectile.m_9236_();
        Vec3 from = projectile.m_20182_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult entityHit = m_37304_(level, projectile, from, to,
                projectile.m_20191_().m_82369_(motion).m_82400_(1.0), canHit);
        return entityHit != null ? entityHit : hit;
    }

    /** getEntityHitResult: the nearest entity in the area, passing the filter, whose box the segment crosses. */
    @Nullable
    public static EntityHitResult m_37304_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 at = null;
        for (Entity e : level.m_6249_(shooter, area, filter)) {
            AABB box = e.m_20191_().m_82400_(0.3);
            Optional<Vec3> clip = box.m_82371_(from, to);
            if (box.m_82390_(from)) { clip = Optional.of(from); }
            if (clip.isPresent()) {
                double d = from.m_82557_(clip.get());
                if (d < best) { best = d; found = e; at = clip.get(); }
            }
        }
        return found == null ? null : new EntityHitResult(found, at);
    }
}
