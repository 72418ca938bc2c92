// Stand-in for Minecraft's MoveControl, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Moves the mob toward a wanted position in a straight line each tick, at its movement-speed
 * attribute times the speed modifier (blocks per tick), turning it to face the way it goes.
 */
public class MoveControl implements Control {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected double speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) { this.mob = mob; }

    /** setWantedPosition(x, y, z, speed). */
    public void m_6849_(double x, double y, double z, double speed) {
        wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed; hasWanted = true;
    }
    public void stop() { hasWanted = false; }

    public void tick() {
        if (!hasWanted) return;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20186_(), dz = wantedZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist < 1.0E-3) { hasWanted = false; return; }
        double base = mob.getAttributes().hasAttribute(Attributes.f_22279_) ? mob.m_21133_(Attributes.f_22279_) : 0.25;
        double step = Math.min(dist, base * speedModifier);
        if (step > 0.0) mob.m_6478_(MoverType.SELF, new Vec3(dx / dist * step, dy / dist * step, dz / dist * step));
        if (dx * dx + dz * dz > 1.0E-4) {
            float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
            mob.m_146922_(yaw);
            mob.f_20883_ = yaw;
        }
        if (step >= dist) hasWanted = false;
    }
}
