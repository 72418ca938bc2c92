// Stand-in for Minecraft's AgeableMob, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** A mob with an age (negative = baby). */
public abstract class AgeableMob extends PathfinderMob {
    protected int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    /** getBreedOffspring. */
    @Nullable public abstract AgeableMob m_142606_(ServerLevel level, AgeableMob partner);

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (age < 0) age++; else if (age > 0) age--;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Age", age);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        age = tag.m_128451_("Age");
    }
}
