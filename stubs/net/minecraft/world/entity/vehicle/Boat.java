// Stand-in for Minecraft's Boat, written from this mod's calls; not the real class.
package net.minecraft.world.entity.vehicle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A boat of a wood type; carries up to two passengers. */
public class Boat extends Entity {
    private Type type = Type.OAK;

    public Boat(EntityType<? extends Boat> entityType, Level level) {
        super(entityType, level);
        this.f_19850_ = true;
    }

    public Boat(Level level, double x, double y, double z) {
        this(EntityType.BOAT, level);
        m_6034_(x, y, z);
    }

    /** setVariant. */
    public void m_28464_(Type type) { this.type = type; }

    @Override protected boolean m_7310_(Entity passenger) { return m_20197_().size() < 2; }
    @Override public boolean m_6087_() { return !m_213877_(); }

    @Override protected void m_7380_(CompoundTag tag) { tag.m_128359_("Type", type.name().toLowerCase()); }
    @Override protected void m_7378_(CompoundTag tag) {
        try { type = Type.valueOf(tag.m_128461_("Type").toUpperCase()); } catch (IllegalArgumentException e) { type = Type.OAK; }
    }

    public enum Type { OAK, SPRUCE, BIRCH, JUNGLE, ACACIA, CHERRY, DARK_OAK, MANGROVE, BAMBOO }
}
