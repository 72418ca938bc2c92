// Stand-in for Minecraft's Animal, written from this mod's calls; not the real class.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A breedable animal: food and mating checks. */
public abstract class Animal extends AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    /** isFood. */
    public boolean m_6898_(ItemStack stack) { return false; }
    /** canMate. */
    public boolean m_7848_(Animal other) { return other != this && other.getClass() == getClass(); }
    @Override public boolean m_6785_(double distance) { return false; }
}
