// Stand-in for Minecraft's JumpControl, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** A jump request carried out on the next AI tick (an upward push). */
public class JumpControl implements Control {
    private final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) { this.mob = mob; }

    public void jump() { jump = true; }

    public void tick() {
        if (jump && mob.m_20096_()) mob.m_20256_(mob.m_20184_().m_82520_(0.0, 0.42, 0.0));
        jump = false;
    }
}
