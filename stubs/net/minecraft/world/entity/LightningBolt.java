// Stand-in for Minecraft's LightningBolt, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A lightning strike: unless only visual, it hurts and ignites living things around it once; gone after a few ticks. */
public class LightningBolt extends Entity {
    private boolean visualOnly;
    private int life = 2;
    private boolean struck;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    /** moveTo(position). */
    public void m_20219_(Vec3 pos) { m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0F, 0.0F); }
    /** setVisualOnly. */
    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!struck && !visualOnly && m_9236_() != null && !m_9236_().f_46443_) {
            struck = true;
            List<LivingEntity> hit = m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82377_(3.0, 6.0, 3.0), LivingEntity::m_6084_);
            for (LivingEntity e : hit) {
                e.m_20254_(8);
                e.m_6469_(new DamageSource(DamageTypes.LIGHTNING_BOLT, this, null), 5.0F);
            }
        }
        if (--life < 0) m_146870_();
    }

    @Override protected void m_7378_(net.minecraft.nbt.CompoundTag tag) {}
    @Override protected void m_7380_(net.minecraft.nbt.CompoundTag tag) {}
}
