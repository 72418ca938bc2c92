// Stand-in for Minecraft's Phantom, written from this mod's calls; not the real class.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.level.Level;

/** The vanilla phantom: a flying hostile mob with a size. */
public class Phantom extends FlyingMob implements Enemy {
    private int size;

    public Phantom(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    /** setPhantomSize. */
    public void m_33108_(int size) { this.size = Math.max(0, Math.min(64, size)); }
    /** The body's pitch for rendering at the given partial tick. */
    public float m_5686_(float partialTick) { return f_19860_ + (m_146909_() - f_19860_) * partialTick; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Size", size);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_33108_(tag.m_128451_("Size"));
    }
}
