// Stand-in for Minecraft's ExperienceOrb, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An orb of experience; the nearest player within 1.5 blocks collects it. Despawns after 6000 ticks. */
public class ExperienceOrb extends Entity {
    public int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        m_6034_(x, y, z);
        this.value = value;
    }

    /** award(level, pos, amount): spawns orbs worth the amount (split in chunks of at most 10). */
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int v = Math.min(amount, 10);
            amount -= v;
            level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, v));
        }
    }

    public int getValue() { return value; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (++age >= 6000) { m_146870_(); return; }
        if (m_9236_() == null || m_9236_().f_46443_) return;
        for (Player p : m_9236_().m_6443_(Player.class, m_20191_().m_82400_(1.5), Player::m_6084_)) {
            p.giveExperiencePoints(value);
            m_146870_();
            return;
        }
    }

    @Override protected void m_7378_(CompoundTag tag) { value = tag.m_128451_("Value"); age = tag.m_128451_("Age"); }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128405_("Value", value); tag.m_128405_("Age", age); }
}
